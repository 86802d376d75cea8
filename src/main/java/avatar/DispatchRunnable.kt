package avatar

import android.graphics.drawable.Drawable
import c9.o_2
import c9.p_2
import com.bumptech.glide.b_2
import com.bumptech.glide.c_2
import com.bumptech.glide.l_2
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.list.SettingsListAction
import com.evsanor.pressreader.android.core.ServiceManager
import fx.Action
import l9.h_2
import n9.f_2

/**
 * kind 0 expects an AvatarPicker as target; any other kind expects an AccountSettingsViewModel.
 */
class DispatchRunnable(val kind: Int, val target: Any?) : Action {

    fun run1() {
        (target as AvatarPicker).apply {
            // Builds a request for resultUrl aimed at the avatar view.
            val request: l_2<Drawable> = c_2.f(host.getAvatarView()).r(resultUrl).O_2(h_2().F(p_2.b, o_2()))
            val transitionOptions = b_2<Drawable>()
            transitionOptions.b = f_2<Drawable>()
            request.e0(transitionOptions).R(host.getAvatarView())
        }
    }

    fun run2() {
        (target as AccountSettingsViewModel).apply {
            // With services present the list reloads; otherwise the current service is cleared
            // before the local store opens.
            if ((serviceRepository.value as ServiceManager).hasServices()) {
                handleAction(SettingsListAction.Reload)
            } else {
                service = null
                handleAction(SettingsListAction.OpenLocalStore)
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> run1()
            else -> run2()
        }
    }

}
