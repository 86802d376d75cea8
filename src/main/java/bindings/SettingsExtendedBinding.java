/*
 * Keeps the views of the largest settings section: an outer LinearLayout used as root, an inner
 * container, eleven SettingsItemView rows and a title TextView. Like the primary section, it has
 * no divider field. The constructor only assigns, and getRoot() returns the outer layout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

public final class SettingsExtendedBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final SettingsItemView itemAccordion;
    public final SettingsItemView itemDataAccess;
    public final SettingsItemView itemDataManagement;
    public final SettingsItemView itemDelivery;
    public final SettingsItemView itemInternalStorage;
    public final SettingsItemView itemNotifications;
    public final SettingsItemView itemRemoveIssues;
    public final SettingsItemView itemStartScreen;
    public final SettingsItemView itemStoragePath;
    public final SettingsItemView itemTheme;
    public final SettingsItemView itemTips;
    public final TextView tvTitle;

    /**
     * The eleven row arguments are assigned by position to the item fields in alphabetical order,
     * from itemAccordion to itemTips. For example, the eighth row argument, settingEighth, becomes
     * itemStartScreen. Changing the call order swaps which row each field points to.
     */
    public SettingsExtendedBinding(LinearLayout rootLayout, LinearLayout headerLayout, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, SettingsItemView settingFourth, SettingsItemView settingFifth, SettingsItemView settingSixth, SettingsItemView settingSeventh, SettingsItemView settingEighth, SettingsItemView settingNinth, SettingsItemView settingTenth, SettingsItemView settingEleventh, TextView versionText) {
        this.rootLayout = rootLayout;
        this.container = headerLayout;
        this.itemAccordion = settingFirst;
        this.itemDataAccess = settingSecond;
        this.itemDataManagement = settingThird;
        this.itemDelivery = settingFourth;
        this.itemInternalStorage = settingFifth;
        this.itemNotifications = settingSixth;
        this.itemRemoveIssues = settingSeventh;
        this.itemStartScreen = settingEighth;
        this.itemStoragePath = settingNinth;
        this.itemTheme = settingTenth;
        this.itemTips = settingEleventh;
        this.tvTitle = versionText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
