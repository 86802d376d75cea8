package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a settings section with header, divider, seven rows and a version label.
 */
public final class SettingsAltBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    /**
     * Plain View used only as a divider.
     */
    public final View dividerView;
    public final SettingsItemView settingFirst;
    public final SettingsItemView settingSecond;
    public final SettingsItemView settingThird;
    public final SettingsItemView settingFourth;
    public final SettingsItemView settingFifth;
    public final SettingsItemView settingSixth;
    public final SettingsItemView settingSeventh;
    public final TextView versionText;

    /**
     * Rows share one type, so argument order alone decides which field gets which row.
     */
    public SettingsAltBinding(LinearLayout rootLayout, LinearLayout headerLayout, View dividerView, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, SettingsItemView settingFourth, SettingsItemView settingFifth, SettingsItemView settingSixth, SettingsItemView settingSeventh, TextView versionText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.dividerView = dividerView;
        this.settingFirst = settingFirst;
        this.settingSecond = settingSecond;
        this.settingThird = settingThird;
        this.settingFourth = settingFourth;
        this.settingFifth = settingFifth;
        this.settingSixth = settingSixth;
        this.settingSeventh = settingSeventh;
        this.versionText = versionText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
