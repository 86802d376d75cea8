/*
 * After the holder is laid out, sets its pivot and measures the gap between the home icon's right
 * edge and the holder's left edge. It then registers an AppBarOffsetListener with that gap, and
 * removes itself so this happens only once.
 */
package app.ui3

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment

import app.ui2.ViewBounds

class LlHolderLayoutListener(val fragment: DataProviderFragment, val anchor : View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Настройка точки искажения
        fragment.llHolder.pivotX = 0f
        // The pivot is the holder's left-center, so scaling shrinks it toward the home icon side.
        fragment.llHolder.pivotY = fragment.llHolder.height / 2f

        // Обработчик смещения AppBarLayout

        val bounds =
            ViewBounds.getVisibleViewRect(anchor.context as Activity, fragment.llHolder)

        val bounds2 =
            ViewBounds.getVisibleViewRect(anchor.context as Activity, fragment.homeIcon)

        // For example, a holder left edge at 120 and an icon right edge at 80 give a gap of 40.
        val holderOffset = bounds.left - bounds2.right

        fragment.appBarLayout.addOnOffsetChangedListener(
            AppBarOffsetListener(
                fragment,
                holderOffset
            )
        )


        // Удаляем слушатель после применения
        fragment.llHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
