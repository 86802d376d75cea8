/*
 * Supplies a two-argument language comparison, so ordering follows the collator's locale rules
 * rather than raw character codes.
 */
package app.services.resources

import java.text.Collator

// Orders languages by their display name using the given collator
class LanguageNameComparator(val collator: Collator) : Function2<TranslationList.Language, TranslationList.Language, Int> {
    override fun invoke(p1: TranslationList.Language, p2: TranslationList.Language): Int {
        return collator.compare(p1.name, p2.name)
    }
}
