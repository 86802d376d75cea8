/*
 * Builds a single-choice ListView whose rows are the titles of SettingsFragment.menuSections, each
 * section id mapped to a string resource. The row at selectedIndex is checked when the view is
 * made, and a tap stores its position in selectedIndex before passing that section's id to the
 * listener. Since selectedIndex lives on the fragment, a rebuilt view checks the last row tapped.
 */
package com.evsanor.pressreader.android.settings.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

/**
 * The settings sections as a list (the tablet layout's menu pane, beside the section shown). A tap
 * opens the section through the listener; [selectedIndex] is the row shown as chosen.
 */
class SettingsMenuFragment : BaseFragment() {

    interface SettingsMenuListener {
        fun openSection(settingsSectionId: Int)
    }

    var listener: SettingsMenuListener? = null
    var selectedIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sections = SettingsFragment.menuSections
        val titles = sections.map { getString(sectionTitle(it)) }
        return ListView(inflater.context).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_activated_1, titles)
            // An index outside the list, such as 5 with three sections, checks no row.
            if (selectedIndex in sections.indices) setItemChecked(selectedIndex, true)
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                selectedIndex = position
                listener?.openSection(sections[position])
            }
        }
    }

    /**
     * Ids 1 to 5 have their own titles; any other id, such as 0 or 6, shows the debug title.
     */
    private fun sectionTitle(sectionId: Int): Int = when (sectionId) {
        1 -> R.string.general
        2 -> R.string.l2_settings_reading
        3 -> R.string.l2_settings_hotspots
        4 -> R.string.l2_settings_information
        5 -> R.string.l2_settings_for_publisher
        else -> R.string.l2_settings_debug
    }
}
