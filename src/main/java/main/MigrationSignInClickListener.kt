/*
 * Opens the sign-in screen in Main's router fragment, tagged with Main's signInRequestCode; the
 * pressed button is not checked.
 */
package main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

/** Opens the sign-in screen for a migrated account that is not signed in. */
class MigrationSignInClickListener(private val main: Main) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        main.navigationController.openSignIn(main.routerFragment, null, main.signInRequestCode)
    }
}
