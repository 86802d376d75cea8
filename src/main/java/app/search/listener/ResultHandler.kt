package app.search.listener

import app.downloads.ErrorEvent
import app.downloads.showSimpleDialog
import app.kotlinmeta.KotlinClassFile
import app.kotlinmeta.MemberLoader
import app.kotlinmeta.MemberStorage
import app.kotlinmeta.MemberVisitor
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class ResultHandler(kind: Int, target: Any) : (Any?) -> Any? {

    val kind = kind
    val target = target

    override fun invoke(p1: Any?): Any? {
        // Any nonzero kind treats target as MemberLoader and p1 as KotlinClassFile; wrong types
        // throw ClassCastException.
        if (this.kind != 0) {
            val kotlinClass = p1 as KotlinClassFile
            val loader = this.target as MemberLoader
            val visitedMembers = HashMap<Any, Any>()
            val visitedValues = HashMap<Any, Any>()
            // Left empty; the visitor only receives the other two maps.
            val extraValues = HashMap<Any, Any>()
            kotlinClass.visitMembers(MemberVisitor(loader, visitedMembers, kotlinClass, visitedValues))
            return MemberStorage(visitedMembers, visitedValues, extraValues)
        }
        // kind == 0: handles error events
        val errorEvent = p1 as ErrorEvent
        // Each error event shows its dialog at most once, since its content is consumed here.
        if (errorEvent.getContentIfNotHandled() != null) {
            val oemOnboardingFragment2 = this.target as OemOnboardingFragment
            showSimpleDialog(errorEvent, oemOnboardingFragment2.activity)
        }
        // Returns Unit for errors, MemberStorage otherwise.
        return Unit
    }
}
