package app.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evsanor.theborneopost.android.R
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import app.article.TranslationStateTracker
import app.articles.FeedProvider
import app.catalog3.CatalogManager
import app.download.DownloadServiceHost
import app.di5.AppRoot
import app.library.LibraryItem
import app.menu.MenuItem2
import app.reading.SmartPopupWindow
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.calrilor.SinglePageCalriLor
import com.google.gson.JsonArray
import mylibrary.MyLibraryItemDbAdapter
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import java.time.Duration
import kotlin.system.exitProcess

/** The names that the merged manifest gives: the Application and the MAIN/LAUNCHER activity. */
object ManifestEntry {
    private val text by lazy { File("target/AndroidManifest.xml").readText() }
    val application: String by lazy { Regex("""<application\b[^>]*?android:name="([^"]+)"""").find(text)!!.groupValues[1] }
    val launcher: String by lazy {
        Regex("""<activity\b[^>]*?android:name="([^"]+)"[^>]*>(?:(?!</activity>).)*?android.intent.category.LAUNCHER""", RegexOption.DOT_MATCHES_ALL)
            .find(text)!!.groupValues[1]
    }

    /** Fails with the reason when a class that the manifest names is not in the build yet. */
    fun requireBuilt() {
        val absent = listOf(application, launcher).filter { runCatching { Class.forName(it) }.isFailure }
        check(absent.isEmpty()) { "not in the build yet (see excluded-sources.txt): ${absent.joinToString()}" }
    }
}

/**
 * The launcher activities started so far, with the Application of their test: a later test's launch
 * stops those of earlier tests first, as a new task covers an old one, so their screens stop following
 * the program's events.
 */
private val launched = mutableListOf<Pair<android.app.Application, ActivityController<out Activity>>>()

/** The readers opened so far, with the Application of their test: a later test's launch closes those of earlier tests, so
 *  they stop taking the program's toolbar events (a radio button's tap opens the radio of every reader still open). */
private val readers = mutableListOf<Pair<android.app.Application, ActivityController<CalriLor>>>()

/** The Application whose program the app root's per-process parts (its trackers, catalog loaders and download host) belong to. */
private var programOf: android.app.Application? = null

/** Launches the manifest's launcher activity (with the intent given: a link's tap) and lets the main looper run. */
fun launchLauncher(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): Activity {
    ManifestEntry.requireBuilt()
    // The device's media session service, so that the radio screen's controller reaches its service's session.
    MediaSessionHost.install()
    val cls = Class.forName(ManifestEntry.launcher).asSubclass(Activity::class.java)
    intent.setClassName(RuntimeEnvironment.getApplication(), cls.name)
    val application = RuntimeEnvironment.getApplication()
    launched.filter { it.first !== application }.forEach { (_, earlier) ->
        runCatching { earlier.pause().stop() }
        launched.removeAll { it.second === earlier }
    }
    readers.filter { it.first !== application }.forEach { (_, earlier) ->
        runCatching { earlier.pause().stop().destroy() }
        readers.removeAll { it.second === earlier }
    }
    // The app root outlives each test's Application in this JVM, and Robolectric drops the main looper's pending
    // deliveries between tests, which can stall a tracker's (or the bundle catalog's) subscription for good. A new process starts with
    // trackers made anew (as the app's start makes them) and no catalog loaders (those of an earlier test's program
    // stop their loads and go), and its library's download host binds this program's download service; it reads
    // its screen (phone or tablet) anew. Its feed (made once a process) starts unread, as the home's reload leaves it,
    // not at an earlier program's last page.
    if (programOf !== application) {
        if (programOf != null) FeedProvider.currentFeed.run { loadedData.clear(); loadedArticles.clear(); reset() }
        AppRoot.getInstance().initialize()
        // The settings (made once a process) read their translation state from the tracker made anew.
        AppRoot.getInstance().run {
            val made = sharingHelper.apply { subscriptions.dispose() }
            sharingHelper = TranslationStateTracker(made.reachabilityService, made.hotzoneController, made.appConfiguration, settingsRepository.translationRepository)
        }
        app.config.DisplayUtils.refresh(application)
        CatalogManager.catalogs.run { (0 until size()).forEach { valueAt(it).disposables.dispose() }; clear() }
        AppRoot.getInstance().setHostListener(DownloadServiceHost(application))
        programOf = application
    }
    val controller = Robolectric.buildActivity(cls, intent).setup()
    launched += application to controller
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    return controller.get()
}

/**
 * A one-page library issue whose page carries the given media element (its layout cache of the page's
 * media, as the download stores it) opened in the reader, and a tap on the element's region
 * ("40 60 480 270" covers the point tapped); returns the reader.
 */
fun tapPageMedia(issueId: String, title: String, element: String): CalriLor {
    launchLauncher()
    val item = libraryIssue(issueId, title, 1)
    File(item.getStorageDir(true), "media_content").writeText(JsonArray().apply { add(element) }.toString())
    val reader = openReader(item)
    pressAt(reader, pagePoint(reader), 50)
    return reader
}

/** Opens the library issue in the reader through the navigator's reader intent and waits until its first page is shown
 *  (its page box has its page); returns the reader. */
fun openReader(item: LibraryItem): CalriLor {
    val reader = startReader(item)
    assertTrue(runUntil { (reader.renderView as SinglePageCalriLor).currentPageBox.page.hasArticle() })
    return reader
}

/** Starts the reader on the library issue through the navigator's reader intent; a later test's launch closes it. */
fun startReader(item: LibraryItem): CalriLor {
    val controller = Robolectric.buildActivity(CalriLor::class.java, AppRoot.getInstance().navigation.getReaderIntent(item)).setup()
    readers += RuntimeEnvironment.getApplication() to controller
    return controller.get()
}

/** Where the reader's page view shows the point (100, 100) of its page: inside the regions "40 60 480 270". */
fun pagePoint(reader: CalriLor): PointF {
    val pages = reader.renderView as SinglePageCalriLor
    val frame = Rect().also { reader.window.decorView.getWindowVisibleDisplayFrame(it) }
    return PointF(pages.offsetX + 100 * pages.zoom,
        frame.top + pages.paddingTop + pages.offsetY + pages.getVerticalPadding(pages.currentPage, pages.zoom) + 100 * pages.zoom)
}

/** Presses the reader's page view at the point: a down, the main looper run for [holdMillis], an up, then the main
 *  looper run 1 s (past the double-tap wait, so a short press is taken as a single tap). */
fun pressAt(reader: CalriLor, at: PointF, holdMillis: Long) {
    val down = SystemClock.uptimeMillis()
    reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
    reader.renderView.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, at.x, at.y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Lets the main looper and the background work run until the condition holds or 20 s pass. */
fun runUntil(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 20_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(100)
    }
    return condition()
}

/** Waits for the system share sheet that [activity] starts and returns the intent it offers, or null when none starts. */
fun sharedIntent(activity: Activity): Intent? {
    var shared: Intent? = null
    runUntil {
        shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.let { shared = it.getParcelableExtra(Intent.EXTRA_INTENT) }
        shared != null
    }
    return shared
}

/**
 * An issue in My Library: its row and catalog entry; with pages, its layout part downloaded (the state
 * stored as the download stores it), the layout archive (pages named A1, A2 ...; page n with the n-th of the
 * [articles] by that title, its region "40 60 480 270", its text and [articleXml] of n, then [pageXml] of n) and the pages' images.
 */
fun libraryIssue(issueId: String, title: String, pages: Int = 0, vararg articles: String,
                 articleXml: (Int) -> String = { "" }, pageXml: (Int) -> String = { "" }): LibraryItem {
    val item = LibraryItem().apply { this.issueId = issueId; this.title = title }
    item.rowId = MyLibraryItemDbAdapter.insert(item)
    AppRoot.getInstance().getMedia().addItem(item, false)
    if (pages == 0) return item
    item.stateFlags.set(8)
    item.updateFlags()
    ZipOutputStream(item.layoutFile.outputStream()).use {
        it.putNextEntry(ZipEntry("layout.xml"))
        it.write(("<issue ID=\"$issueId\" version=\"1\" title=\"$title\" language=\"en\">" + (1..pages).joinToString("") { n ->
            "<page PageNumber=\"$n\" PageName=\"A$n\" Section=\"News\" W=\"800\" H=\"1200\" ZoomScales=\"100\">" +
            (articles.getOrNull(n - 1)?.let { a -> "<article AID=\"${UUID.nameUUIDFromBytes(a.toByteArray())}\" article-key=\"a$n\" region-id=\"r$n\"><title><text>$a</text></title><rect>40 60 480 270</rect><text file=\"a$n.txt\"/>${articleXml(n)}</article>" } ?: "") +
            pageXml(n) + "</page>" } + "</issue>").toByteArray())
        articles.forEachIndexed { i, a -> it.putNextEntry(ZipEntry("a${i + 1}.txt")); it.write("$a: the article's text.".toByteArray()) }
    }
    ZipOutputStream(item.pagesFolder.outputStream()).use { zip ->
        for (n in 1..pages) {
            zip.putNextEntry(ZipEntry("p$n.png"))
            ImageIO.write(BufferedImage(800, 1200, BufferedImage.TYPE_INT_RGB), "png", zip)
        }
    }
    return item
}

/** Opens the article by its link (a1 unless told, shown by its title) once the service's configuration (comments on)
 *  has arrived and the device's service is registered (the link's article is asked of it); gives its tool button. */
fun openArticleTool(main: Main, id: Int, article: String = "a1", title: String = "Local Harbour Reopens"): View {
    assertTrue("configuration applied", runUntil {
        AppRoot.getInstance().appConfiguration.featureFlags.isCommentsEnabled && AppRoot.getInstance().serviceManager.getCurrentService() != null
    })
    main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?article_id=$article")))
    var button: View? = null
    assertTrue("article shown", runUntil {
        button = main.window.decorView.findViewById<View>(id)?.takeIf { it.isShown }
        button != null && title in texts(main.window.decorView)
    })
    return button!!
}

/** Taps an article's more button and gives the list of the popup menu it shows. */
fun openMoreMenu(more: View): ListView {
    more.performClick()
    return (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SmartPopupWindow).contentView as ListView
}

/** The titles of a popup menu's rows. */
fun menuTitles(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem2).title }

/** Opens the linked article (unless the more button of the article already open is given) and translates it through its
 *  tools' more menu: Translate, then the language named in the languages dialog. */
fun translateLinkedArticle(main: Main, language: String, more: View = openArticleTool(main, R.id.tools_more_icon)) {
    val list = openMoreMenu(more)
    val titles = menuTitles(list)
    val translate = titles.indexOf(main.getString(R.string.popup_translate))
    assertTrue(titles.toString(), translate >= 0)

    val menuShown = ShadowDialog.getLatestDialog()
    list.performItemClick(list.adapter.getView(translate, null, list), translate, translate.toLong())
    assertTrue("languages offered", runUntil { ShadowDialog.getLatestDialog().let { it !== menuShown && it is AlertDialog && it.isShowing } })
    val languages = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    val chosen = (0 until languages.adapter.count).first { languages.adapter.getItem(it).toString() == language }
    languages.performItemClick(languages.adapter.getView(chosen, null, languages), chosen, chosen.toLong())
}

/** Opens the linked article's bookmark tool with the service's bookmark dialog on, runs [use] with it, and sets the flag
 *  back (the app root outlives the test). */
fun withBookmarkDialog(main: Main, use: (View) -> Unit) {
    val bookmark = openArticleTool(main, R.id.tools_bookmark_icon)
    val flags = AppRoot.getInstance().appConfiguration.featureFlags
    flags.isBookmarksDialogEnabled = true
    try { use(bookmark) } finally { flags.isBookmarksDialogEnabled = false }
}

/** Signs the user in through the sign-in dialog (the one shown, else one opened) and confirms the signed-in message. */
fun signInFromDialog(main: Main, userName: String, password: String) {
    if (main.findViewById<View>(R.id.authorization_btn_authorize) == null) AppRoot.getInstance().navigation.openSignIn(main.getDialogRouter(), null, 0)
    runUntil { main.findViewById<View>(R.id.authorization_btn_authorize) != null }
    main.findViewById<EditText>(R.id.authorization_user_name_edit).setText(userName)
    main.findViewById<EditText>(R.id.authorization_password_edit).setText(password)
    val before = ShadowDialog.getLatestDialog()
    main.findViewById<View>(R.id.authorization_btn_authorize).performClick()
    assertTrue("sign-in confirmed", runUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } })
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Signs the user out from More: the user's service leaves this device (the later tests start signed out; a signed-in
 *  user's sign-in link, for one, opens nothing). */
fun signOutFromMore(main: Main, userName: String) {
    AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
    assertTrue("More shown", runUntil { main.findViewById<View>(R.id.sign_in_button)?.isShown == true })
    main.findViewById<View>(R.id.sign_in_button).performClick()
    assertTrue("signed out", runUntil { AppRoot.getInstance().serviceManager.getServices().none { it.userName == userName } })
    // No service is left until Main's next start registers the device's own, which the later tests start with (the
    // home's feed, made once a process, cannot load when made without one).
    launchLauncher()
    assertTrue("device registered", runUntil { AppRoot.getInstance().serviceManager.getCurrentService() != null })
}

/** The account whose subscription status grants free access signs in from the sign-in dialog; its access is granted. */
fun signInWithFreeAccess(main: Main) {
    signInFromDialog(main, "open.reader@example.com", "share-links")
    assertTrue("access granted", runUntil { AppRoot.getInstance().serviceManager.getCurrentService()?.isFreeAccess == true })
}

/** The texts of the text views that a view tree shows. */
fun texts(v: View?): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())

fun saveDecorPng(activity: Activity, file: File): File {
    val decor = activity.window.decorView
    val bmp = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    decor.draw(Canvas(bmp))
    file.parentFile.mkdirs()
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Starts the program headless under Robolectric: boots the manifest's Application, launches its
 *  launcher activity, prints the view tree and visible texts, writes target/screenshots/launch.png.
 *  The app's own server is the local stand-in (stubs/server), started first at the app's setting.
 *  Not part of a plain `mvn test` (its name is outside surefire's includes).
 *  Run: mvn -q test-compile exec:exec@run-app   or   mvn -q test -Dtest=LaunchApp */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val activity = launchLauncher()
        check(activity.application.javaClass.name == ManifestEntry.application) { "booted ${activity.application.javaClass.name}, not the manifest's Application" }
        println("application: " + activity.application.javaClass.name)
        println("activity: " + activity.javaClass.name)
        fun dump(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            println("  ".repeat(depth) + v.javaClass.simpleName + text)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
        }
        dump(activity.window.decorView, 0)
        println("screenshot: " + saveDecorPng(activity, File("target/screenshots/launch.png")).absolutePath)
    }
}

/** Plain main() so the program starts without surefire (exec:exec@run-app). */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val r = JUnitCore.runClasses(LaunchApp::class.java)
        r.failures.forEach { println(it.trace) }
        exitProcess(if (r.wasSuccessful()) 0 else 1)
    }
}
