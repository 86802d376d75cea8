package app.catalog2

import java.util.Random

/**
 * Helper class to pick a random string from a list of strings.
 */
class RandomStringPicker : (List<String>) -> String {
    override fun invoke(strings: List<String>): String {
        // An empty list throws here, because nextInt needs a positive bound.
        val result = strings[Random().nextInt(strings.size)]
        // Each pick is published, so subscribers see the base URL actually chosen.
        ServiceUrls.baseUrlSubject.onNext(result)
        return result
    }

    companion object {
        val picker = RandomStringPicker()
    }
}
