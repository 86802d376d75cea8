/*
 * bind takes an already inflated tools row, casts it to LinearLayout and finds the six icons under
 * it once, keeping them in final fields for callers to wire up; getRoot hands back that same
 * layout.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of the article tools row (article_tools_block): share, comment, listen, font,
 * bookmark and more, in one LinearLayout.
 */
public final class ArticleToolsBinding implements ViewBinding {
    public final LinearLayout toolsRoot;
    public final ImageView toolsShareIcon;
    public final ImageView toolsCommentIcon;
    public final ImageView toolsListenIcon;
    public final ImageView toolsFontIcon;
    public final ImageView toolsBookmarkIcon;
    public final ImageView toolsMoreIcon;

    private ArticleToolsBinding(LinearLayout root) {
        this.toolsRoot = root;
        this.toolsShareIcon = root.findViewById(R.id.tools_share_icon);
        this.toolsCommentIcon = root.findViewById(R.id.tools_comment_icon);
        this.toolsListenIcon = root.findViewById(R.id.tools_listen_icon);
        this.toolsFontIcon = root.findViewById(R.id.tools_font_icon);
        this.toolsBookmarkIcon = root.findViewById(R.id.tools_bookmark_icon);
        this.toolsMoreIcon = root.findViewById(R.id.tools_more_icon);
    }

    @Override
    public View getRoot() {
        return toolsRoot;
    }

    /**
     * root must be the row's LinearLayout, or the cast throws ClassCastException; an icon id
     * absent from the layout leaves its field null, since findViewById finds nothing.
     */
    public static ArticleToolsBinding bind(View root) {
        return new ArticleToolsBinding((LinearLayout) root);
    }
}
