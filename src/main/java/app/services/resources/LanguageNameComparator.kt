package app.services.resources

import kotlin.jvm.internal.Lambda
import java.text.Collator

// Orders languages by their display name using the given collator
class LanguageNameComparator(val collator: Collator) : Lambda<Int>(2), Function2<TranslationList.Language, TranslationList.Language, Int> {
    override fun invoke(p1: TranslationList.Language, p2: TranslationList.Language): Int {
        return collator.compare(p1.name, p2.name)
    }
}
