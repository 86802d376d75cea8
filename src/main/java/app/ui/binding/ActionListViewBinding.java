/*
 * View binding that holds the action list layout's LinearLayout root and returns it from getRoot,
 * meeting the ViewBinding contract for code that works with any binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ActionListViewBinding implements ViewBinding {
    public final LinearLayout root;

    public ActionListViewBinding(LinearLayout linearLayout, MaterialButton button, RecyclerView list, TextView firstText, TextView secondText, TextView thirdText) {
        this.root = linearLayout;
    }

    @Override
    public final View getRoot() {
        // Returns the root as a plain View, as the ViewBinding interface requires.
        return this.root;
    }
}
