package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * Measures its children with wrap_content height, sizes itself to the tallest chain of
 * children linked by top-to-bottom constraints and then measures again with that exact height.
 */
class HomeFlowArticleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure all children with wrap_content height first.
        (0 until childCount)
            .map { getChildAt(it) }
            .forEach { view ->
                if (view !is Guideline) {
                    // Overwrites every non-guideline child's height, so heights set in the layout
                    // file are lost here.
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Now traverse children and find the greatest chain of wrap_content children.
        var maxHeight = 0
        (0 until childCount)
            .map { getChildAt(it) }
            .forEach { child ->
                if (child !is Guideline) {
                    // Follow topToBottom constraints upwards through the chain.
                    var curChainHeight = child.measuredHeight
                    var curLp =
                        child.layoutParams as ConstraintLayout.LayoutParams

                    // Each step adds the view this one sits below; the loop stops at a view with
                    // no topToBottom or an id that matches no child.
                    while (curLp.topToBottom != ConstraintLayout.LayoutParams.UNSET) {
                        val id: Int = curLp.topToBottom
                        curChainHeight += (0 until childCount)
                            .map { getChildAt(it) }
                            .firstOrNull { view -> view.id == id }
                            ?.let { child ->
                                // Sum heights of constraint chain
                                curLp =
                                    child.layoutParams as ConstraintLayout.LayoutParams
                                // Margins are not counted, only measured heights.
                                child.measuredHeight
                            } ?: break
                    }
                    maxHeight = maxOf(maxHeight, curChainHeight)
                }
            }

        // Leave dimension 0 for all children and set exact height to layout.
        (0 until childCount)
            .map { getChildAt(it) }
            .forEach { view ->
                if (view !is Guideline) {
                    // Height 0 lets the constraints stretch the children to the exact height
                    // passed below.
                    view.layoutParams.height = 0
                }
            }
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        )
    }
}
