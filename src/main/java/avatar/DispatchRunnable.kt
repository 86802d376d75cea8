/*
 * RxJava Action whose run picks one of two jobs by kind. Kind 0 treats target as AvatarPicker and
 * loads its resultUrl into the host's avatar view through Glide, circle-cropped with a cross-fade.
 * Any other kind treats target as AccountSettingsViewModel. With services present it dispatches
 * Reload; otherwise it clears service and dispatches OpenLocalStore.
 */
package avatar

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.list.SettingsListAction
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.functions.Action
import com.bumptech.glide.request.RequestOptions


class DispatchRunnable(val kind: Int, val target: Any?) : Action {

    fun run1() {
        (target as AvatarPicker).apply {
            val request: RequestBuilder<Drawable> = Glide.with(host.getAvatarView()).load(resultUrl).apply(RequestOptions.circleCropTransform())
            val transitionOptions = DrawableTransitionOptions.withCrossFade()
            request.transition(transitionOptions).into(host.getAvatarView())
        }
    }

    fun run2() {
        (target as AccountSettingsViewModel).apply {
            if (serviceRepository.services.isNotEmpty()) {
                dispatch(SettingsListAction.Reload)
            } else {
                // Cleared before the dispatch, so anything the dispatch reads finds no service.
                service = null
                dispatch(SettingsListAction.OpenLocalStore)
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
