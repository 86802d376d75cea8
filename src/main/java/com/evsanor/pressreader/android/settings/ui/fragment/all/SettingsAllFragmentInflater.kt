/*
 * Builds the settings screen's view binding by hand. invoke inflates the fragment layout, attaches
 * it to the parent only when asked, and hands the root to bind. bind finds six section containers
 * by id and, inside each, the item views and title its section binding needs, then wraps
 * everything in one SettingsRootBinding. A missing view stops binding with a NullPointerException
 * that names the id, so the layout and this code must change together. Because the object has the
 * three-argument inflate shape, it can stand wherever such a function is expected.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import bindings.SettingsAltBinding
import bindings.SettingsCompactBinding
import bindings.SettingsExtendedBinding
import bindings.SettingsPrimaryBinding
import bindings.SettingsRootBinding
import bindings.InfoSectionBinding
import bindings.PublishersSectionBinding
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.theborneopost.android.R

object SettingsAllFragmentInflater : (
    LayoutInflater,
    ViewGroup?,
    Boolean
) -> SettingsRootBinding {

    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): SettingsRootBinding {
        // attachToRoot is false so that the returned view is the layout root and not the parent;
        // parent still supplies layout params, and attaching happens separately below.
        val root = inflater.inflate(
            R.layout.fragment_settins_all, parent,
            false
        )
        // When attachToParent is true, parent must be non-null, or the non-null assertion throws a
        // NullPointerException.
        if (attachToParent) {
            parent!!.addView(root)
        }
        // Binding does not depend on attachment, because every lookup starts from the inflated
        // root and not from the parent.
        return bind(root)
    }

    private fun bind(rootView: View): SettingsRootBinding {
        // Each section is looked up below the root, and its items are then searched only inside
        // that section. That is why the ids tvTitle and divider can repeat from one section to the
        // next without clashing.
        val debugSection = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionDebug
        )
        // The divider is required in the layout even though the binding does not keep it
        debugSection.findRequiredViewById<View>(R.id.divider)
        // The section view fills both of the first two constructor parameters. Arguments are
        // positional, so their order must follow the binding's constructor.
        val debugBinding = SettingsPrimaryBinding(
            debugSection,
            debugSection,
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemDebugMode),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemMockEink),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemInternalCommand),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemOnboardingFullReset),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemOnboardingSkipReset),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemResetHotspot),
            debugSection.findRequiredViewById<SettingsItemView>(R.id.itemServiceName),
            debugSection.findRequiredViewById<TextView>(R.id.tvTitle)
        )
        val generalSection = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionGeneral
        )
        // The general section binding takes eleven items plus the title. The section has no
        // divider lookup, so the layout need not give it one.
        val generalBinding = SettingsExtendedBinding(
            generalSection,
            generalSection,
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemAccordion),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemDataAccess),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemDataManagement),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemDelivery),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemInternalStorage),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemNotifications),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemRemoveIssues),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemStartScreen),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemStoragePath),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemTheme),
            generalSection.findRequiredViewById<SettingsItemView>(R.id.itemTips),
            generalSection.findRequiredViewById<TextView>(R.id.tvTitle)
        )
        // From here on, the hotspot, info, publishers and reading bindings each store their
        // divider view as a field, unlike the debug section, which only checks that it exists.
        val section = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionHotspot
        )
        val compactBinding = SettingsCompactBinding(
            section,
            section,
            section.findRequiredViewById<View>(R.id.divider),
            section.findRequiredViewById<SettingsItemView>(R.id.itemHotSpot),
            section.findRequiredViewById<SettingsItemView>(R.id.itemLocation),
            section.findRequiredViewById<SettingsItemView>(R.id.itemSponsor),
            section.findRequiredViewById<TextView>(R.id.tvTitle)
        )
        val info = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionInfo
        )
        val versionBinding = InfoSectionBinding(
            info,
            info,
            info.findRequiredViewById<View>(R.id.divider),
            info.findRequiredViewById<SettingsItemView>(R.id.itemFeedback),
            info.findRequiredViewById<SettingsItemView>(R.id.itemLicenses),
            info.findRequiredViewById<SettingsItemView>(R.id.itemPrivacyPolicy),
            info.findRequiredViewById<SettingsItemView>(R.id.itemTermsOfUse),
            info.findRequiredViewById<SettingsItemView>(R.id.itemVersion),
            info.findRequiredViewById<TextView>(R.id.tvTitle)
        )
        // The publishers section holds one item besides its divider and title.
        val advanced = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionPublishers
        )
        val altBinding = PublishersSectionBinding(
            advanced,
            advanced,
            advanced.findRequiredViewById<View>(R.id.divider),
            advanced.findRequiredViewById<SettingsItemView>(R.id.itemPublishers),
            advanced.findRequiredViewById<TextView>(R.id.tvTitle)
        )
        // The reading section's binding is built inline as the last argument of the root binding
        // below.
        val reading = rootView.findRequiredViewById<LinearLayout>(
            R.id.sectionReading
        )
        // The cast needs the layout's root to be a ConstraintLayout, or it throws a
        // ClassCastException. Sections go in the order debug, general, hotspot, info, publishers,
        // reading.
        return SettingsRootBinding(
            rootView as ConstraintLayout,
            debugBinding,
            generalBinding,
            compactBinding,
            versionBinding,
            altBinding,
            SettingsAltBinding(
                reading,
                reading,
                reading.findRequiredViewById<View>(R.id.divider),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemFullScreen),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemFullScreenHighlight),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemSleep),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemSmartFlow),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemSmartZoom),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemTranslation),
                reading.findRequiredViewById<SettingsItemView>(R.id.itemTts),
                reading.findRequiredViewById<TextView>(R.id.tvTitle)
            )
        )
    }

    // Looks the id up among this view's children and fails with the id's resource name when it is absent
    private fun <T : View> View.findRequiredViewById(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
}
