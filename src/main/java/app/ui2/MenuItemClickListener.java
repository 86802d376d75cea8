/*
 * Maps clicks in the article context menu by position to the article menu listener: position 0
 * copies the article and position 1 selects all.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.view.ArticleMenuListener;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final ArticleMenuListener target;

    public MenuItemClickListener(final ArticleMenuListener target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(
        final AdapterView<?> parent, final View view, final int position, final long id) {

        final ArticleMenuListener target = this.target;

        // Any other position, such as a third entry at 2, matches no case and does nothing here.
        switch (position) {
            case 0:
                target.copyArticle();
                break;

            case 1:
                target.selectAll();
                break;
        }
    }
}
