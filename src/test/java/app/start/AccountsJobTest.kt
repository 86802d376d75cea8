/*
 * Signs in, signs up and manages accounts through the launched app's own screens, with the server
 * answering over the network and the main looper advanced by hand. waitFor alternates looper
 * idling with real sleeps so that replies handled on background threads can land, and fails only
 * after 20 seconds. The helpers follow the user's path: signIn fills and confirms the dialog
 * router's sign-in screen, openDetails puts the account details on the main router, signUp goes
 * through the registration form, and signOut taps More's sign-in button. Every test that signs in
 * ends with signOut, so the next test starts with no registered account. Views and fragments are
 * found by flattening their trees.
 */
package app.start

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.cache4.ServiceLocator
import app.catalog2.AccountApi
import app.di5.AppRoot
import app.events2.AccountSettingChanged
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.ChangePasswordFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.theborneopost.android.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.FileOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/**
 * J17/J19 Accounts, from the start: the user signs in with e-mail and password on the sign-in
 * screen (opened as Main opens it); the app's server (the local stand-in, accounts in
 * stubs/server/data/accounts.xml) checks them, the service gets its ticket and becomes the signed-in
 * account that More and the account details show, until the user signs out from More. A wrong
 * password is refused; the details' change-password form changes it on the server. An account at
 * its device limit lets the user take one of its devices off (device management) and then sign in.
 * The e-mail choices (after sign-up and on the details) are kept by the server, which refuses them
 * for an account deleted elsewhere; an account deleted
 * from its details on the accounts screen is gone from the device and the server. A photo taken
 * from the details' avatar is uploaded and becomes the account's picture.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountsJobTest {
    /**
     * Runs 300 ms of main-looper time by default; the waits after a navigation pass 500.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the sign-in screen as Main's onSignIn does, fills the form and confirms, as the user does. */
    private fun signIn(userName: String, password: String, main: Main = launchLauncher() as Main): Main {
        // The dialog router hosts the sign-in screen, the same screen Main's own sign-in opens.
        AppRoot.getInstance().navigation.openSignIn(main.getDialogRouter(), null, 0)
        idle(500)
        main.findViewById<EditText>(R.id.authorization_user_name_edit).setText(userName)
        main.findViewById<EditText>(R.id.authorization_password_edit).setText(password)
        // The tap raises an alert, which is confirmed by its positive button; the cast fails if
        // the latest dialog is missing or is not an AlertDialog.
        main.findViewById<TextView>(R.id.authorization_btn_authorize).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return main
    }

    /** Lets the main looper run until the condition holds or the server's answer is overdue. */
    private fun waitFor(condition: () -> Boolean): Boolean {
        // A 20-second wall-clock deadline.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each pass runs 200 ms of looper time, then sleeps 100 ms of real time so that
            // threads waiting on the server can deliver their results.
            idle(200)
            Thread.sleep(100)
        }
        // Checked once more after the loop so a condition met on the last pass still counts; false
        // on timeout makes the caller's assertTrue fail with its message.
        return condition()
    }

    @Test
    fun signInWithEmailShowsTheAccount() {
        val main = signIn("reader@example.com", "correct-horse")
        val services = AppRoot.getInstance().serviceManager
        // Requires both authorization and the right user name, so a current service from before
        // the sign-in does not count.
        assertTrue("the service is signed in", waitFor {
            services.getCurrentService()?.let { it.isUserAuthorized() && it.userName == "reader@example.com" } == true
        })
        val service = services.getCurrentService()!!
        assertEquals("reader@example.com", service.userName)
        assertEquals("Ann Reader", service.fullName)
        // The ticket must be non-null and non-empty.
        assertTrue("the service has its ticket", !service.ticket.isNullOrEmpty())

        // More shows the signed-in user (the profile's full name) and offers to sign out.
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        idle(500)
        // The name appears only once the profile has loaded, so it is polled.
        assertTrue("More names the user", waitFor { main.findViewById<TextView>(R.id.profile_name).text.toString() == "Ann Reader" })
        // While signed in this button carries the sign-out label; signOut taps the same button.
        assertEquals(main.getString(R.string.sign_out), main.findViewById<TextView>(R.id.sign_in_button).text.toString())
        // Its avatar shows the user's initials (the account has no picture).
        assertTrue("More's avatar shows the initials", waitFor { texts(main.findViewById(R.id.profile_photo)) == listOf("AR") })

        // The account details screen opens on the signed-in user's service.
        val details = AccountDetailsFragment.newInstance(service)
        // The details are placed on the main router directly, bound to the current service.
        main.getRouter()!!.replaceFragment(details)
        idle(500)
        assertTrue(details.isResumed)
        // The info rows are checked right after idling, while the profile rows below depend on the
        // server and are waited for.
        assertTrue(details.binding.infoContainer.childCount > 0)
        // Its profile rows show the user's profile as the server gives it.
        assertTrue("the profile rows show the user", waitFor {
            texts(details.binding.profileContainer).containsAll(listOf("Ann Reader", "reader@example.com"))
        })

        // Signing out leaves the device with no registered account for the next test.
        signOut(main, "reader@example.com")
    }

    /** Signs in and opens the account details of the signed-in service, once they show the user's [fullName]. */
    private fun openDetails(userName: String, password: String, fullName: String): Pair<Main, AccountDetailsFragment> {
        val main = signIn(userName, password)
        val services = AppRoot.getInstance().serviceManager
        // Waits for this user's authorized service before building the details on it.
        assertTrue("signed in", waitFor { services.getCurrentService()?.let { it.isUserAuthorized() && it.userName == userName } == true })
        val details = AccountDetailsFragment.newInstance(services.getCurrentService()!!)
        main.getRouter()!!.replaceFragment(details)
        idle(500)
        // Returns only once the profile rows show the expected full name, so callers can tap
        // straight away.
        assertTrue("the profile rows show the user", waitFor { texts(details.binding.profileContainer).contains(fullName) })
        return main to details
    }

    @Test
    fun editPersonalInfoFromTheDetails() {
        // The user taps the profile's edit row on the account details, changes the last name and
        // saves: the server keeps it and the details show it once they sync.
        val (main, details) = openDetails("profile.reader@example.com", "own-name", "Pat Page")
        // A lambda, so each call reads the binding's current container rather than a view kept
        // from before the save.
        val profile = { details.binding.profileContainer }
        // The edit row is found by its label text among the profile rows.
        val edit = main.getString(R.string.settings_profile_edit)
        (0 until profile().childCount).map { profile().getChildAt(it) }.first { texts(it).contains(edit) }.performClick()
        // Null-safe because the form is not inflated until the tap's navigation has run.
        assertTrue("the edit form shows the name", waitFor { main.findViewById<EditText>(R.id.last_name)?.text?.toString() == "Page" })
        main.findViewById<EditText>(R.id.last_name).setText("Pagewright")
        main.findViewById<View>(R.id.edit_user_info_confirm_button).performClick()
        // The expected full name is the first name plus the saved last name, shown once the
        // details sync.
        assertTrue("the details show the saved name", waitFor { texts(profile()).contains("Pat Pagewright") })
        signOut(main, "profile.reader@example.com")
    }

    @Test
    fun changePasswordFromTheDetails() {
        // The user taps the details' change-password row, types the current password and the new
        // one twice and sends them: the server keeps the new password, which signs the user in. A
        // wrong current password first is refused with the server's message.
        val (main, details) = openDetails("key.reader@example.com", "first-key", "Kim Key")
        val services = AppRoot.getInstance().serviceManager
        // isShown needs the row and all its parents to be visible.
        assertTrue("the details offer the password change", details.binding.changePasswordRow.isShown)
        details.binding.changePasswordRow.performClick()
        // Searches the dialog router's fragments; the result is null once the form has been
        // removed, which marks the accepted change further down.
        fun form() = main.dialogRouterFragment.fragments().filterIsInstance<ChangePasswordFragment>().firstOrNull { it.isAdded }
        // The form must be bound to this account's service, not to just any service.
        assertTrue("the form opens on the account's service", waitFor { form()?.preferredService?.userName == "key.reader@example.com" })
        fun field(id: Int) = main.findViewById<TextInputLayout>(id).editText!!
        assertTrue("the form asks for the current password", main.findViewById<View>(R.id.current_password).isShown)
        // A wrong current password is refused: the form stays and shows just the server's message.
        field(R.id.current_password).setText("wrong-key")
        field(R.id.new_password).setText("second-key")
        field(R.id.confirm_password).setText("second-key")
        // Counted before sending so the wait sees a new toast, not an earlier one.
        val toasts = ShadowToast.shownToastCount()
        main.findViewById<View>(R.id.confirm_button).performClick()
        assertTrue("the refusal is shown", waitFor { ShadowToast.shownToastCount() > toasts })
        // The toast text is exactly the server's message.
        assertEquals("Wrong current password", ShadowToast.getTextOfLatestToast())
        // The refused form stays open.
        assertTrue(form() != null)
        field(R.id.current_password).setText("first-key")
        field(R.id.new_password).setText("second-key")
        field(R.id.confirm_password).setText("second-key")
        main.findViewById<View>(R.id.confirm_button).performClick()
        // The form closing is the sign that the server accepted the change.
        assertTrue("the server takes the change", waitFor { form() == null })
        signOut(main, "key.reader@example.com")

        // Reuses the same Main instead of launching it again.
        signIn("key.reader@example.com", "second-key", main)
        assertTrue("the new password signs in", waitFor { services.getCurrentService()?.let { it.isUserAuthorized() && it.userName == "key.reader@example.com" } == true })
        signOut(main, "key.reader@example.com")
    }

    @Test
    fun changeTheAvatarFromTheDetails() {
        // The user taps the details' avatar and takes a photo: the camera writes it where the app
        // asks (a file the app hands out), the app uploads it and the server keeps it as the
        // account's photo, which the profile then names and More shows.
        val (main, details) = openDetails("photo.reader@example.com", "new-face", "Fay Photo")
        details.binding.avatar.performClick()
        idle()
        val menu = shadowOf(main.application).latestPopupWindow.contentView as ListView
        // The take-photo entry is found by item id rather than by position, so the order of
        // entries does not matter.
        val take = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.accounts_take_photo }
        // performItemClick fires the list's item listener as a tap on that row would.
        menu.performItemClick(menu.adapter.getView(take, null, menu), take, menu.adapter.getItemId(take))
        // Robolectric records the camera intent instead of starting an activity, so the test plays
        // the part of the camera.
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The app hands the camera a content URI to write the picture to.
        val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The camera writes its picture through the file descriptor the app's provider opens for it.
        FileOutputStream(main.contentResolver.openFileDescriptor(output, "w")!!.fileDescriptor).use { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Delivers the camera's OK result with no data intent, so the app has only the picture
        // written at the output URI.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val service = AppRoot.getInstance().serviceManager.getCurrentService()!!
        // Once the server has kept the upload, the profile's avatar URL names the uploaded photo.
        assertTrue("the profile names the uploaded photo", waitFor { service.avatarUrl?.contains("social/Photo") == true })
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        idle(500)
        // More's avatar view loads the same URL.
        assertEquals(service.avatarUrl, main.findViewById<AvatarView>(R.id.profile_photo).imageUrl)
        signOut(main, "photo.reader@example.com")
    }

    @Test
    fun emailChoicesFromTheDetails() {
        // The user turns the news digest on among the details' e-mail choices: the server keeps
        // the choice, the change is announced (the analytics user syncs on it), and the details
        // show it again once they sync from the server. Turning the offers on keeps the digest on.
        val (main, details) = openDetails("mail.reader@example.com", "daily-news", "Max Mailer")
        val digest = details.binding.newsDigestSwitch.checkBox
        // The digest starts off, so the tap turns it on.
        assertTrue("the details offer the e-mail choices", details.binding.emailConsentBlock.isShown && !digest.isChecked)
        val service = AppRoot.getInstance().serviceManager.getCurrentService()!!
        // Subscribed before the tap and filtered by identity to this service, so only this change
        // is counted.
        val announced = ServiceLocator.toObservable(AccountSettingChanged::class.java).filter { it.service === service }.test()
        digest.performClick()
        // Polled, since userInfo takes the choice only once the server's answer has been handled.
        assertTrue("the server keeps the choice", waitFor { service.userInfo?.isNewsDigestEnabled == true })
        assertTrue(digest.isChecked)
        assertFalse(service.userInfo!!.isPromotionsEnabled)
        // Exactly one announcement for one change.
        assertEquals("the change is announced", 1, announced.valueCount())
        // Cancelled so the second switch's announcement is not counted.
        announced.cancel()
        details.binding.offersAndPromotionsSwitch.checkBox.performClick()
        assertTrue("the server keeps both choices", waitFor { service.userInfo?.isPromotionsEnabled == true })
        // Turning the offers on leaves the digest on.
        assertTrue(service.userInfo!!.isNewsDigestEnabled)
        signOut(main, "mail.reader@example.com")
    }

    @Test
    fun emailChoiceOfAnAccountDeletedElsewhereIsRefused() {
        // The account is deleted from another device while its details are open here (its tickets
        // are void): the server refuses the e-mail choice and the details show its answer.
        val (main, details) = openDetails("gone.reader@example.com", "elsewhere", "Gil Gone")
        val service = AppRoot.getInstance().serviceManager.getCurrentService()!!
        // Deletes the account on the server directly, outside the UI, through a blocking REST call
        // made for this service.
        RestRequest(service, "v1/accounts/current").apply { method = "DELETE" }.execute().blockingGet()
        details.binding.newsDigestSwitch.checkBox.performClick()
        // The server's refusal appears as the text of an alert.
        assertTrue("the refusal is shown", waitFor { alertText()?.contains("Not signed in") == true })
        signOut(main, "gone.reader@example.com")
    }

    @Test
    fun deleteAccountFromTheDetails() {
        // The user opens the accounts screen as the navigator does, picks the signed-in account,
        // taps delete on its details and confirms: the server removes the account and this device
        // signs it out; signing in with it again is refused.
        // The accounts screen opens once the sign-in has ended (its pairing event, on which the screen reloads, posted).
        val paired = ServiceLocator.toObservable(ServicePairEvent::class.java).filter { it.service.userName == "leaving.reader@example.com" }.test()
        val main = signIn("leaving.reader@example.com", "last-page")
        // The pairing event marks the end of the sign-in.
        assertTrue("signed in", waitFor { paired.valueCount() > 0 })
        paired.cancel()
        val services = AppRoot.getInstance().serviceManager
        // Opens the accounts screen on the main router, as the navigator does.
        AppRoot.getInstance().navigation.openAccountPage(main.getRouter())
        idle(500)
        // first() throws if no accounts screen is among the fragments.
        val list = fragments(main).filterIsInstance<AccountsMenuFragment>().first().binding.list
        assertTrue("the accounts list shows the account", waitFor { texts(list).contains("leaving.reader@example.com") })
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("leaving.reader@example.com") }.performClick()
        // Only a resumed details screen counts.
        fun details() = fragments(main).filterIsInstance<AccountDetailsFragment>().firstOrNull { it.isResumed }
        assertTrue("its details offer the deletion", waitFor { details()?.binding?.deleteAccountBlock?.isShown == true })
        details()!!.binding.deleteAccountBlock.performClick()
        idle()
        // The confirmation alert's text is the deletion confirmation body.
        assertEquals(main.getString(R.string.delete_account_confirmation_body), alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The account has left this device once no service carries its user name.
        assertTrue("the account leaves this device", waitFor { services.getServices().none { it.userName == "leaving.reader@example.com" } })

        signIn("leaving.reader@example.com", "last-page", main)
        // The server no longer knows the account, so the sign-in fails with the generic
        // authorization error.
        assertTrue("the server has no such account", waitFor { alertText() == main.getString(R.string.error_user_authorization) })
        // No registered service is left.
        assertFalse(services.getServices().any { it.isRegisteredUser() })
    }

    private fun fragments(main: Main): List<Fragment> {
        // Depth-first flattening of fragments and their children.
        fun all(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(main.supportFragmentManager.fragments)
    }

    /** Signs out from More: the user's service leaves this device (the later tests start signed out). */
    private fun signOut(main: Main, userName: String) {
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        idle(500)
        // While signed in, this button carries the sign-out label, and the tap signs the user out.
        main.findViewById<TextView>(R.id.sign_in_button).performClick()
        // Waits until no service with that user name remains.
        assertTrue("the user is signed out", waitFor { AppRoot.getInstance().serviceManager.getServices().none { it.userName == userName } })
    }

    @Test
    fun deviceLimitOffersToTakeADeviceOff() {
        // The account is used on as many devices as it may be: the server refuses this one and
        // lists the others; the user opens device management and takes one off, then signs in.
        val main = signIn("busy.reader@example.com", "many-devices")
        // The refusal offers device management as its positive button, and the wait matches that
        // button's label.
        assertTrue("device management opens", waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text?.toString() == main.getString(R.string.manage_devices)
        })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fun all(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        // The device list of a resumed device management screen, or null while none is open.
        fun devices() = all(main.supportFragmentManager.fragments).filterIsInstance<DeviceManagementFragment>()
            .firstOrNull { it.isResumed }?.binding?.recyclerView
        assertTrue("the other device is listed", waitFor { devices()?.let { texts(it).contains("Kitchen tablet") } == true })
        // Takes off the first listed device.
        devices()!!.getChildAt(0).findViewById<View>(R.id.deauthorize).performClick()
        // An empty list means the server has removed the device, since only one other device was
        // listed.
        assertTrue("the device is taken off", waitFor { devices()?.childCount == 0 })

        // With a device slot now free, the same credentials sign in.
        signIn("busy.reader@example.com", "many-devices", main)
        val services = AppRoot.getInstance().serviceManager
        assertTrue("the account signs in", waitFor {
            services.getCurrentService()?.let { it.isUserAuthorized() && it.userName == "busy.reader@example.com" } == true
        })
        signOut(main, "busy.reader@example.com")
    }

    /**
     * Collects the trimmed text of every TextView in a view tree, depth-first, while a null view
     * or a leaf that is not a TextView adds nothing. For a row holding a title and a subtitle, the
     * result is both texts in that order.
     */
    private fun texts(v: View?): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.trim())

    /** The sign-in screen's sign-up button opens the registration form; the user fills it in and sends it. */
    private fun signUp(email: String, password: String, firstName: String, lastName: String): Main {
        // Returns right after sending the form, so callers must wait for the server's answer
        // themselves.
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openSignIn(main.getDialogRouter(), null, 0)
        idle(500)
        // The sign-up button on the sign-in screen opens the registration form.
        main.findViewById<View>(R.id.authorization_btn_signup).performClick()
        idle(500)
        fun field(id: Int) = main.findViewById<EditText>(id)
        field(R.id.user_email).setText(email)
        field(R.id.user_pwd).setText(password)
        field(R.id.user_first_name).setText(firstName)
        field(R.id.user_last_name).setText(lastName)
        main.findViewById<View>(R.id.create_account_process_button).performClick()
        return main
    }

    /**
     * The latest dialog's message text, or null if there is no dialog or it is not an AlertDialog.
     */
    private fun alertText(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun registerNewUserFromSignUpScreen() {
        val main = signUp("new.reader@example.com", "fresh-pages", "Nia", "Newreader")
        val created = main.getString(R.string.account_created)
        // The account-created alert marks the server's acceptance.
        assertTrue("the account is created", waitFor { alertText() == created })
        // OK closes the form for good: the confirmation does not come back.
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        // OK on the confirmation closes the form.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)
        // The confirmation is still the latest dialog and is no longer showing, so it closed and
        // no new dialog came.
        assertTrue(ShadowDialog.getLatestDialog() === confirmation && !confirmation.isShowing)
        // The registration form has left the dialog router.
        assertFalse(main.dialogRouterFragment.fragments().any { it is RegistrationFragment && it.isAdded })
        // The closed form left no entry behind: the e-mail choices opened after it, and every entry of
        // the dialog router's stack is a screen it holds.
        assertTrue(main.dialogRouterFragment.fragments().any { it is EmailConsentFragment })
        // Equal counts mean there is no back-stack entry without a fragment.
        assertEquals(main.dialogRouterFragment.fragments().size, main.dialogRouterFragment.backStackSize())

        // The sign-up signed the new account in with the form's e-mail and password: no sign-in screen needed.
        val services = AppRoot.getInstance().serviceManager
        // The sign-up itself signed the account in.
        assertTrue("the new account is signed in", waitFor {
            services.getCurrentService()?.let { it.isUserAuthorized() && it.userName == "new.reader@example.com" } == true
        })
        assertEquals("new.reader@example.com", services.getCurrentService()!!.userName)
        assertEquals("Nia Newreader", services.getCurrentService()!!.fullName)
        // The e-mail choices follow the sign-up: the user turns the news digest on, the server keeps it.
        main.findViewById<View>(R.id.email_consent_news_switch).performClick()
        val service = services.getCurrentService()!!
        // Asks the server directly, so the check does not depend on the app's cached profile.
        assertTrue("the server keeps the choice", waitFor { AccountApi.fetchUserInfo(service).blockingGet().isNewsDigestEnabled })
        signOut(main, "new.reader@example.com")
    }

    @Test
    fun signUpWithATakenEmailIsRefused() {
        signUp("reader@example.com", "other-pages", "Ann", "Again")
        // The server refuses an e-mail address that is already in use.
        assertTrue("the server's refusal is shown", waitFor { alertText()?.contains("exists already") == true })
        // No registered account was created.
        assertFalse(AppRoot.getInstance().serviceManager.getServices().any { it.isRegisteredUser() })
    }

    @Test
    fun wrongPasswordIsRefused() {
        val main = signIn("reader@example.com", "wrong-password")
        val refusal = main.getString(R.string.error_user_authorization)
        // The refusal shows the app's generic authorization error text.
        assertTrue("the refusal is shown", waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == refusal
        })
        // The wrong password leaves no registered account.
        assertFalse(AppRoot.getInstance().serviceManager.getServices().any { it.isRegisteredUser() })
    }
}
