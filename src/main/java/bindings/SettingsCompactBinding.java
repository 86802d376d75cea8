/*
 * Holds the views of a short settings section: outer and inner layouts, a divider, three
 * SettingsItemView rows and a title, with the outer layout returned as root.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

public final class SettingsCompactBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final View divider;
    public final SettingsItemView settingSecond;
    public final SettingsItemView itemLocation;
    public final SettingsItemView settingFourth;
    public final TextView tvTitle;

    /**
     * Parameter and field names differ: settingFirst is stored in settingSecond, settingSecond in
     * itemLocation, settingThird in settingFourth and versionText in tvTitle.
     */
    public SettingsCompactBinding(LinearLayout rootLayout, LinearLayout headerLayout, View dividerView, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, TextView versionText) {
        this.rootLayout = rootLayout;
        this.container = headerLayout;
        this.divider = dividerView;
        this.settingSecond = settingFirst;
        this.itemLocation = settingSecond;
        this.settingFourth = settingThird;
        this.tvTitle = versionText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
