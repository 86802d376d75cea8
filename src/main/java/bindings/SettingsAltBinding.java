/*
 * Holds direct references to the views of one settings section: an outer and an inner
 * LinearLayout, a divider, seven SettingsItemView rows and a title TextView. Nothing is looked up
 * here, because the caller passes every view in. getRoot() hands back the outer layout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView;

import androidx.viewbinding.ViewBinding;

public final class SettingsAltBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout container;
    public final View divider;
    public final SettingsItemView itemFullScreen;
    public final SettingsItemView itemFullScreenHighlight;
    public final SettingsItemView itemSleep;
    public final SettingsItemView itemSmartFlow;
    public final SettingsItemView itemSmartZoom;
    public final SettingsItemView itemTranslation;
    public final SettingsItemView itemTts;
    public final TextView tvTitle;

    /**
     * Views are mapped by position, not by parameter name. The fourth to tenth arguments fill
     * itemFullScreen through itemTts in declared field order, and versionText is stored as
     * tvTitle, so reordering the arguments silently rewires the rows.
     */
    public SettingsAltBinding(LinearLayout rootLayout, LinearLayout headerLayout, View dividerView, SettingsItemView settingFirst, SettingsItemView settingSecond, SettingsItemView settingThird, SettingsItemView settingFourth, SettingsItemView settingFifth, SettingsItemView settingSixth, SettingsItemView settingSeventh, TextView versionText) {
        this.rootLayout = rootLayout;
        this.container = headerLayout;
        this.divider = dividerView;
        this.itemFullScreen = settingFirst;
        this.itemFullScreenHighlight = settingSecond;
        this.itemSleep = settingThird;
        this.itemSmartFlow = settingFourth;
        this.itemSmartZoom = settingFifth;
        this.itemTranslation = settingSixth;
        this.itemTts = settingSeventh;
        this.tvTitle = versionText;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
