/*
 * Only holds views that the caller has already found and passes to the public constructor; nothing
 * is inflated or looked up here, and getRoot returns rootLayout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the information section of the settings screen: feedback, licences, privacy policy,
 * terms of use and version rows.
 */
public final class InfoSectionBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final View divider;
    public final SettingsItemView settingFourth;
    public final SettingsItemView settingThird;
    public final SettingsItemView settingSixth;
    public final SettingsItemView settingFifth;
    public final SettingsItemView settingSeventh;
    public final TextView tvTitle;

    /**
     * Rows land in fields by position, not by name: feedback in settingFourth, licenses in
     * settingThird, privacy policy in settingSixth, terms of use in settingFifth and version in
     * settingSeventh, so code reaching a row must use the field it lands in.
     */
    public InfoSectionBinding(LinearLayout rootLayout, LinearLayout container, View divider, SettingsItemView feedback, SettingsItemView licenses, SettingsItemView privacyPolicy, SettingsItemView termsOfUse, SettingsItemView version, TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.divider = divider;
        this.settingFourth = feedback;
        this.settingThird = licenses;
        this.settingSixth = privacyPolicy;
        this.settingFifth = termsOfUse;
        this.settingSeventh = version;
        this.tvTitle = tvTitle;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
