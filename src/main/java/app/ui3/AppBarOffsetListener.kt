/*
 * Shrinks and fades the app bar content as the bar collapses. Each offset change becomes a ratio
 * from 1 when expanded to 0 when collapsed. That ratio sets the icon's alpha and scale and the
 * follow button's alpha. It also sets the holder's scale and leftward shift, which uses a gap
 * measured by LlHolderLayoutListener.
 */
package app.ui3

import android.view.View

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment
import com.evsanor.theborneopost.android.R

import kotlin.math.abs

class AppBarOffsetListener(val fragment: DataProviderFragment, val holderOffset: Int) :
    AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The vertical offset runs from 0 down to minus the scroll range, so an offset of -150
        // with a range of 300 gives a ratio of 0.5.
        val ratio = 1f - abs(verticalOffset / fragment.appBarLayout.totalScrollRange.toFloat())

        val scale = 0.6f + ratio * 0.39999998f // Масштаб от 0.6 до 1.0
        // This equals holderOffset times (1 - ratio), so a 40 px gap gives 20 at ratio 0.5 and 40
        // when collapsed.
        val translationX = -holderOffset * ratio + holderOffset // Компенсация смещения


        // Анимация для иконки
        appBarLayout.findViewById<View>(R.id.iv_icon).apply {
            alpha = ratio
            scaleX = ratio
            scaleY = ratio
        }

        // Анимация для кнопки подписки
        fragment.bFollowButton.apply {
            alpha = ratio
        }

        // Применение анимации к основному контейнеру
        fragment.llHolder.translationX = -translationX

        fragment.llHolder.scaleX = scale
        fragment.llHolder.scaleY = scale
    }

}
