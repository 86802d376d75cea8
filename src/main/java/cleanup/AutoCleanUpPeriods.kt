/*
 * Both arrays are built once per instance, the labels from the app context's strings at that time.
 */
package cleanup

import app.di5.AppRoot
import com.evsanor.theborneopost.android.R

/**
 * The choices of the automatic cleanup: how many back issues are kept. The labels start with
 * "never", so label i + 1 belongs to value i.
 */
class AutoCleanUpPeriods {

    val values = intArrayOf(1, 2, 3, 5, 10)

    /**
     * labels has one more entry than values, six for five: value 10 is values[4] and its label is
     * labels[5].
     */
    val labels: Array<CharSequence> = AppRoot.getInstance().appContext.let { context ->
        (listOf<CharSequence>(context.getString(R.string.cleanup_never)) +
                values.map { context.getString(R.string.keep_back_issues, it) }).toTypedArray()
    }
}
