package coil.compose

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt

/**
 * A [Modifier.Node] that draws [painter] and calculates the layout assuming the size of
 * [painter] is [Painter.intrinsicSize].
 */
class PainterSizeNode : Modifier.Node(), LayoutModifierNode, DrawModifierNode {

    /**
     * The painter, alignment and content scale must be set before the first measure or draw;
     * reading an unset lateinit throws.
     */
    lateinit var painter: Painter
    lateinit var alignment: Alignment
    lateinit var contentScale: ContentScale
    var alpha: Float = 0f
    var colorFilter: ColorFilter? = null

    /**
     * Changing these fields does not remeasure or redraw by itself, so whoever updates them must
     * invalidate the node.
     */
    override val shouldAutoInvalidate: Boolean = false

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val hasFixedWidth = constraints.hasFixedWidth
        val hasFixedHeight = constraints.hasFixedHeight
        // Only a side that is not fixed can be adjusted. When both are fixed, the child gets the
        // incoming constraints unchanged.
        val newConstraints = if (!hasFixedWidth || !hasFixedHeight) {
            val hasBoundedSize = constraints.hasBoundedWidth && constraints.hasBoundedHeight
            val intrinsicSize = painter.intrinsicSize
            if (intrinsicSize == Size.Unspecified) {
                // The painter does not have an intrinsic size. Fill the bounds if both are finite.
                if (hasBoundedSize) {
                    // Raising each minimum to its maximum forces the child to fill the whole
                    // bounded box.
                    constraints.copy(minWidth = constraints.maxWidth, minHeight = constraints.maxHeight)
                } else {
                    constraints
                }
            } else {
                // Attempt to scale to fit the bounds.
                val (dstWidth, dstHeight) = if (hasBoundedSize && (hasFixedWidth || hasFixedHeight)) {
                    // With one side fixed and both bounded, the full max box is the target and the
                    // content scale settles the free side.
                    constraints.maxWidth.toFloat() to constraints.maxHeight.toFloat()
                } else {
                    // A non-finite intrinsic width falls back to the min width; a finite one is
                    // clamped, e.g. 500 within 0..300 gives 300.
                    val width = intrinsicSize.width
                        .takeIf { !it.isInfinite() && !it.isNaN() }
                        ?.coerceIn(constraints.minWidth.toFloat(), constraints.maxWidth.toFloat())
                        ?: constraints.minWidth.toFloat()
                    val height = intrinsicSize.height
                        .takeIf { !it.isInfinite() && !it.isNaN() }
                        ?.coerceIn(constraints.minHeight.toFloat(), constraints.maxHeight.toFloat())
                        ?: constraints.minHeight.toFloat()
                    width to height
                }

                // Scale `intrinsicSize` by `contentScale` to fit within the finite `dstWidth` and `dstHeight`.
                val scaledSize = calculateScaledSize(Size(dstWidth, dstHeight))

                // Use the scaled width and height, constrained to the bounds, as the minimum size.
                constraints.copy(
                    minWidth = constraints.constrainWidth(scaledSize.width.roundToInt()),
                    minHeight = constraints.constrainHeight(scaledSize.height.roundToInt())
                )
            }
        } else {
            // Both dimensions are fixed, so keep the constraints.
            constraints
        }

        // Measure the composable with the new constraints.
        val placeable = measurable.measure(newConstraints)

        // Return the measured size.
        return layout(placeable.width, placeable.height) {
            // placeRelative mirrors the position in right-to-left layouts.
            placeable.placeRelative(0, 0)
        }
    }

    override fun ContentDrawScope.draw() {
        // Scale the src's size to the dst size.
        val scaledSize = calculateScaledSize(size)

        // Decide the aligned position of the scaled src in the dst.
        val alignedPosition = alignment.align(
            size = IntSize(scaledSize.width.roundToInt(), scaledSize.height.roundToInt()),
            space = IntSize(size.width.roundToInt(), size.height.roundToInt()),
            layoutDirection = layoutDirection
        )

        // Calculate the offset to apply to the dst.
        val dx = alignedPosition.x.toFloat()
        val dy = alignedPosition.y.toFloat()

        // The second translate undoes this one, so only the painter is shifted and children draw
        // at the origin. E.g. a 100x50 image centered in 100x100 gets dy = 25.
        drawContext.transform.translate(dx, dy)
        with(painter) { draw(size = scaledSize, alpha = alpha, colorFilter = colorFilter) }
        drawContext.transform.translate(-dx, -dy)

        // Draw the children.
        drawContent()
    }

    /**
     * Size of the painter after applying the content scale within dstSize. An empty destination
     * gives zero; a painter with no intrinsic size fills the destination.
     */
    fun calculateScaledSize(dstSize: Size): Size {
        if (dstSize.isEmpty()) return Size.Zero

        // Get the intrinsic size of the painter.
        val intrinsicSize = painter.intrinsicSize
        if (intrinsicSize == Size.Unspecified) return dstSize

        // Deal with infinite and unspecified sizes.
        val srcWidth = intrinsicSize.width
            .takeUnless { it.isInfinite() || it.isNaN() } ?: dstSize.width
        // An unbounded or NaN intrinsic side takes the destination's side, so it is treated as
        // already matching.
        val srcHeight = intrinsicSize.height
            .takeUnless { it.isInfinite() || it.isNaN() } ?: dstSize.height

        // Scale `intrinsicSize` by `contentScale`.
        val scaleFactor = contentScale.computeScaleFactor(
            srcSize = Size(srcWidth, srcHeight),
            dstSize = dstSize
        )

        // Deal with infinite and unspecified scale factors.
        val scaledWidth = scaleFactor.scaleX
            .takeUnless { it.isInfinite() || it.isNaN() } ?: return dstSize
        // A non-finite factor on either axis abandons scaling and fills the destination.
        val scaledHeight = scaleFactor.scaleY
            .takeUnless { it.isInfinite() || it.isNaN() } ?: return dstSize

        // E.g. a 200x100 source fitted into 100x100 has factor 0.5 and gives 100x50.
        return Size(
            width = srcWidth * scaledWidth,
            height = srcHeight * scaledHeight
        )
    }
}
