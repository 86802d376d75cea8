/*
 * Popup data holder on PopupBase keeping a filter, the languages to list and the anchor view.
 */
package ixrotor

import android.view.View
import app.catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class LanguagePopup(@JvmField val filter: NewspaperFilter, @JvmField val languages: List<Language>, @JvmField val anchor: View) : PopupBase()
