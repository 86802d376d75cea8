package app.start

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Date

/** J7 Get an issue, from the start, and its hand-on to J8 Download. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OrderJobTest {
    @Test
    fun orderScreenOpensForTitle() {
        val main = launchLauncher() as Main
        val order = AppRoot.getInstance().navigation.getFragmentFactory()
            .createNewOrderFragment(bundleOf("new_order_cid" to "lc01", "service_name" to null, "new_order_date" to Date()))
        main.getRouter()!!.replaceFragment(order)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotNull(main.findViewById<View>(R.id.order_btn_ok))
    }
}
