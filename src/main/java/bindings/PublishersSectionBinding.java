/*
 * Only holds views the caller has already found and passes in; nothing is looked up here, and
 * getRoot returns rootLayout, the outer layout rather than container.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the "for publishers" section of the settings screen: one contact row.
 */
public final class PublishersSectionBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final View divider;
    public final SettingsItemView settingSecond;
    public final TextView tvTitle;

    /**
     * The single publishers contact row is stored as settingSecond, the field callers must use to
     * reach it.
     */
    public PublishersSectionBinding(LinearLayout rootLayout, LinearLayout container, View divider, SettingsItemView publishers, TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.divider = divider;
        this.settingSecond = publishers;
        this.tvTitle = tvTitle;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
