/*
 * Fills a SparseArray of registration fields from a raw XML resource, keyed by the resolved view
 * id. Every name is resolved through the application context's resources against the app's own
 * package, so names from another package never resolve. The caller's array is updated in place,
 * entry by entry.
 */
package app.registration

import android.util.SparseArray
import android.util.Xml
import app.di5.AppRoot
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the registration form's fields from a raw XML resource: each `<field id=".." key=".."/>`
 * names the view id (an id resource) and the reply key of one field; `required="true"` marks a
 * field that must be filled in and `error=".."` names the string resource shown when it is not.
 * A later load replaces the fields of an earlier one that have the same id.
 */
object RegistrationFieldsLoader {

    @JvmStatic
    fun load(fields: SparseArray<RegistrationFieldData>, rawResId: Int) {
        // 0 is what getIdentifier gives for a resource the app does not have
        if (rawResId == 0) {
            return
        }
        val context = AppRoot.getInstance().appContext
        // use closes the resource stream even when parsing throws.
        context.resources.openRawResource(rawResId).use { input ->
            val parser = Xml.newPullParser()
            // A null encoding lets the parser detect it from the document.
            parser.setInput(input, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags named field are read; all other events, including any nesting,
                // are skipped.
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "field") {
                    continue
                }
                // A field without an id or key attribute is dropped without an error.
                val idName = parser.getAttributeValue(null, "id") ?: continue
                val key = parser.getAttributeValue(null, "key") ?: continue
                // getIdentifier gives 0 for an unknown id name, and such fields are skipped.
                val id = context.resources.getIdentifier(idName, "id", context.packageName)
                if (id != 0) {
                    fields.put(id, RegistrationFieldData(id, key).apply {
                        // Only the exact text "true" counts; a missing attribute or any other
                        // value means the field is optional.
                        required = parser.getAttributeValue(null, "required") == "true"
                        // A missing or unknown error name gives 0, which means the generic
                        // message.
                        errorMessageRes = parser.getAttributeValue(null, "error")
                            ?.let { context.resources.getIdentifier(it, "string", context.packageName) } ?: 0
                    })
                }
            }
        }
    }
}
