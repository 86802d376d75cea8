/*
 * Only exposes an auto-translation repository and an analytics tracker; it adds no state or logic.
 */
package app.translate.settings

import androidx.lifecycle.ViewModel
import app.article.AutoTranslationRepository
import app.browse.CompositeAnalyticsTracker

class AutoTranslateSettingsViewModel(val autoTranslationRepository: AutoTranslationRepository, val analyticsService: CompositeAnalyticsTracker): ViewModel()
