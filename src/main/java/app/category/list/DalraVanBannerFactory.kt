/*
 * Builds a DalraVanBannerView for a given Context and binds the stored configuration to it, so
 * each call returns a newly constructed, already bound view.
 */
package app.category.list

import android.content.Context
import app.config4.DalraVanConfiguration
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView

internal class DalraVanBannerFactory(
    private val banner: DalraVanConfiguration
) : (Context) -> DalraVanBannerView {
    override fun invoke(p1: Context): DalraVanBannerView {
        return DalraVanBannerView(p1).apply {
            bind(banner)
        }
    }
}
