/*
 * When a link element starts, copies its type and target attributes into shared holders that
 * LinkEndListener reads when the element closes.
 */
package app.article2

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class TypeTargetListener(

        // output
        val currentType: Ref.ObjectRef<String>,
        val currentTarget: Ref.ObjectRef<String>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        currentType.element = attributes.getValue("type")
        currentTarget.element = attributes.getValue("target")
    }
}
