/*
 * Animates the publications toolbar title while the app bar collapses, unless title animation is
 * disabled. The offset becomes a ratio from 0 to 1 that moves the title right by up to
 * titleOffsetX. It lifts the title off its rest place, by up to titleOffsetY, only when vertical
 * shifting applies, and scales it from full size down to 0.6 about its left middle point. When the
 * configuration toggles the title position, these values are overwritten with a fixed offset and
 * 0.6 scale.
 */
package app.publications.callbacks

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import app.di5.AppRoot
import kotlin.math.abs

/**
 * Toolbar offset callback
 */
fun toolbarOffsetListener(toolbar: PublicationsToolbar): AppBarLayout.OnOffsetChangedListener
{
    return AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        if (!toolbar.titleAnimationDisabled) {
            // A zero scroll range gives ratio 0. For example, offset -150 over a range of 300
            // gives 0.5.
            val offsetRatio = if (appBarLayout.totalScrollRange != 0) abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange) else 0f
            toolbar.toolbarTitle.translationX = toolbar.titleOffsetX * offsetRatio
            if (toolbar.shouldShiftTitleVertically()) {
                // At ratio 0 the title sits titleOffsetY higher, and at ratio 1 it is back at 0.
                toolbar.toolbarTitle.translationY = (offsetRatio - 1) * toolbar.titleOffsetY
            } else {
                toolbar.toolbarTitle.translationY = 0f
            }
            toolbar.toolbarTitle.pivotX = 0f
            toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
            // Ratio 0 gives scale 1, 0.5 gives 0.8, and 1 gives 0.6.
            toolbar.toolbarTitle.scaleX = (1 - offsetRatio) * 0.4f + 0.6f
            toolbar.toolbarTitle.scaleY = toolbar.toolbarTitle.scaleX

            if (AppRoot.getInstance().appConfiguration.publicationSettings.togglePublicationTitlePosition) {
                toolbar.toolbarTitle.translationX = toolbar.titleOffsetX
                // This moves the title by the collapse offset plus the toolbar's own scroll range,
                // taken as negative.
                toolbar.toolbarTitle.translationY = -(verticalOffset + toolbar.totalScrollRange).toFloat()
                toolbar.toolbarTitle.pivotX = 0f
                toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
                toolbar.toolbarTitle.scaleX = 0.6f
                toolbar.toolbarTitle.scaleY = 0.6f
            }
        }
    }
}
