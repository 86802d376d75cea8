/*
 * Saved language code pair, equal by value; toString gives for example "en-fr".
 */
package app.article

data class AutoTranslationLanguagePair(
	val from: String,
	val to: String
) {
	override fun toString(): String = "$from-$to"
}
