package app.jobs

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di3.AppInitializer
import app.main.TrackerParams
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertNotNull
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Date

/** J7 Get an issue: the order screen opens for a title with the arguments the opener gives. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OrderJobTest {
    @Ignore("the app root's navigator is unset until AppNavigator builds; AppRoot.dalraVanUseCases (the order view model's co-branding source) has no source yet")
    @Test
    fun orderScreenShowsForTitle() {
        val context = RuntimeEnvironment.getApplication()
        WorkManager.initialize(context, Configuration.Builder().build())
        AppInitializer.instance = AppInitializer(context, TrackerParams(emptyList()))
        val order = NewOrderFragment().apply {
            arguments = bundleOf("new_order_cid" to "abcd", "service_name" to null, "new_order_date" to Date())
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, order).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotNull(activity.findViewById(R.id.order_btn_ok))
    }
}
