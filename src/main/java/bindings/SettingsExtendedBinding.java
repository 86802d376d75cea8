package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a settings section with a header, eleven setting rows and a version label.
 */
public final class SettingsExtendedBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final SettingsItemView settingFirst;
    public final SettingsItemView settingSecond;
    public final SettingsItemView settingThird;
    public final SettingsItemView settingFourth;
    public final SettingsItemView settingFifth;
    public final SettingsItemView settingSixth;
    public final SettingsItemView settingSeventh;
    public final SettingsItemView settingEighth;
    public final SettingsItemView settingNinth;
    public final SettingsItemView settingTenth;
    public final SettingsItemView settingEleventh;
    public final TextView versionText;

    /**
     * Rows are stored positionally; callers must pass them in the intended order because all share
     * one type.
     */
    public SettingsExtendedBinding(LinearLayout rootLayout, LinearLayout headerLayout, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, SettingsItemView settingFourth, SettingsItemView settingFifth, SettingsItemView settingSixth, SettingsItemView settingSeventh, SettingsItemView settingEighth, SettingsItemView settingNinth, SettingsItemView settingTenth, SettingsItemView settingEleventh, TextView versionText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.settingFirst = settingFirst;
        this.settingSecond = settingSecond;
        this.settingThird = settingThird;
        this.settingFourth = settingFourth;
        this.settingFifth = settingFifth;
        this.settingSixth = settingSixth;
        this.settingSeventh = settingSeventh;
        this.settingEighth = settingEighth;
        this.settingNinth = settingNinth;
        this.settingTenth = settingTenth;
        this.settingEleventh = settingEleventh;
        this.versionText = versionText;
    }

    @Override
    public final View getRoot() {
        // The outer LinearLayout is the root; headerLayout is a child of it.
        return this.rootLayout;
    }
}
