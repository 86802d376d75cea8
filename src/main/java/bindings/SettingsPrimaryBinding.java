/*
 * Holds the views of one settings section: an outer LinearLayout as root, an inner container,
 * seven SettingsItemView rows and a title TextView, with no divider.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

public final class SettingsPrimaryBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final SettingsItemView settingFirst;
    public final SettingsItemView itemMockEink;
    public final SettingsItemView settingThird;
    public final SettingsItemView settingFourth;
    public final SettingsItemView settingFifth;
    public final SettingsItemView settingSixth;
    public final SettingsItemView settingSeventh;
    public final TextView tvTitle;

    /**
     * Only the second row gets a purpose-named field, itemMockEink. The other rows keep positional
     * names matching their parameters, and versionText is kept as tvTitle.
     */
    public SettingsPrimaryBinding(LinearLayout rootLayout, LinearLayout headerLayout, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, SettingsItemView settingFourth, SettingsItemView settingFifth, SettingsItemView settingSixth, SettingsItemView settingSeventh, TextView versionText) {
        this.rootLayout = rootLayout;
        this.container = headerLayout;
        this.settingFirst = settingFirst;
        this.itemMockEink = settingSecond;
        this.settingThird = settingThird;
        this.settingFourth = settingFourth;
        this.settingFifth = settingFifth;
        this.settingSixth = settingSixth;
        this.settingSeventh = settingSeventh;
        this.tvTitle = versionText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
