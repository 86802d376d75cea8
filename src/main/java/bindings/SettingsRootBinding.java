/*
 * Groups the whole settings screen: a ConstraintLayout root plus six section bindings, namely
 * primary, extended, compact, account info, publishers footer and alternate. Each child binding
 * keeps its own root, so callers reach rows through the section field, while getRoot() returns
 * only the outer ConstraintLayout.
 */
package bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class SettingsRootBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final SettingsPrimaryBinding primarySection;
    public final SettingsExtendedBinding extendedSection;
    public final SettingsCompactBinding compactSection;
    public final InfoSectionBinding accountSection;
    public final PublishersSectionBinding footerSection;
    public final SettingsAltBinding altSection;

    public SettingsRootBinding(ConstraintLayout rootLayout, SettingsPrimaryBinding primarySection, SettingsExtendedBinding extendedSection, SettingsCompactBinding compactSection, InfoSectionBinding accountSection, PublishersSectionBinding footerSection, SettingsAltBinding altSection) {
        this.rootLayout = rootLayout;
        this.primarySection = primarySection;
        this.extendedSection = extendedSection;
        this.compactSection = compactSection;
        this.accountSection = accountSection;
        this.footerSection = footerSection;
        this.altSection = altSection;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
