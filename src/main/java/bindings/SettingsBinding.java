/*
 * inflate is the only way to build it: it inflates the settings layout and finds the toolbar, the
 * two check boxes, the prompt and disclaimer texts and the options container by id under the root
 * LinearLayout; getRoot returns that root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of the automatic translation settings (layout settings): the two switches, the
 * disclaimer and the container of the saved language pairs.
 */
public final class SettingsBinding implements ViewBinding {
    public final LinearLayout container;
    public final Toolbar toolbar;
    public final CheckBox autoTranslateCheckBox;
    public final TextView autoTranslatePromptTextView;
    public final CheckBox autoTranslatePromptCheckBox;
    public final TextView disclaimerTextView;
    public final LinearLayout optionsContainer;

    private SettingsBinding(LinearLayout container) {
        this.container = container;
        this.toolbar = container.findViewById(R.id.toolbar);
        this.autoTranslateCheckBox = container.findViewById(R.id.auto_translate_check_box);
        this.autoTranslatePromptTextView = container.findViewById(R.id.auto_translate_prompt_text_view);
        this.autoTranslatePromptCheckBox = container.findViewById(R.id.auto_translate_prompt_check_box);
        this.disclaimerTextView = container.findViewById(R.id.disclaimer_text_view);
        this.optionsContainer = container.findViewById(R.id.options_container);
    }

    @Override
    public View getRoot() {
        return container;
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.settings, parent, attachToParent);
        // With attachToParent true, LayoutInflater.inflate returns parent rather than the new
        // view, so the new root is read as parent's last child; with false the returned view is
        // the root. Either way it must be a LinearLayout, and parent may be null only when
        // attachToParent is false.
        return new SettingsBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}
