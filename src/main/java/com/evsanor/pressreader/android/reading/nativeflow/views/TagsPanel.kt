/*
 * Lays out a list of tags as rows of TextViews that wrap within the panel's width, limited to
 * lineCount rows and maxTagCount tags. onMeasure reuses current children in order, takes extra
 * views from the unusedViews pool, sets each view's text with an optional " · " prefix and a click
 * span, measures it and stores that size in its layout params. onLayout then places children using
 * those stored sizes, so it relies on a measure pass running first. Views that are not needed, or
 * that fall past the last allowed row, are detached and pooled. Every setter that changes
 * appearance calls requestLayout so onMeasure runs again.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.article2.Tag
import com.evsanor.theborneopost.android.R
import kotlin.math.max
import kotlin.math.min
import app.listeners.TagsSelectedRunnable
import app.ui2.ColoredClickableSpan

open class TagsPanel : ViewGroup {

    /**
     * Children are placed left to right; a child that would cross the right padding edge starts a
     * new row, and layout stops at the first child that would need row lineCount or beyond.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        // Bounds are relative to the panel, because child.layout takes coordinates in the parent;
        // for example l=100, r=500 and paddingRight=8 give 392.
        val rightBound = r - l - paddingRight
        var maxH = 0
        var lineNo = 0
        var y = paddingTop
        for (i in 0..<childCount) {
            val child = getChildAt(i)
            // These are the exact measured width and height that onMeasure wrote into the layout
            // params, not WRAP_CONTENT.
            val w = child.layoutParams.width
            val h = child.layoutParams.height

            if (x + w > rightBound) {
                // line wrap
                lineNo++
                if (lineNo >= lineCount) {
                    return
                }
                x = paddingLeft
                // The next row starts below the tallest child of the previous row plus
                // verticalSpacing.
                y += maxH + verticalSpacing
                maxH = 0
            }
            // maxH takes this child's height after the wrap check, so a child that wraps counts
            // toward the line it starts, as onMeasure counts it.
            maxH = max(maxH, h)

            child.layout(x, y, x + w, y + h)
            // Spacing is added after every child, so the first child of each row starts flush at
            // paddingLeft.
            x += w + horizontalSpacing
        }
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        // Attributes are read by index from the TagsPanel styleable, and most defaults are the
        // fields' initial values. A missing separator attribute gives true, and a missing
        // background gives null; a null context throws here.
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.TagsPanel)

        verticalSpacing = ta.getDimensionPixelOffset(7, verticalSpacing)
        horizontalSpacing = ta.getDimensionPixelOffset(0, horizontalSpacing)
        tagPaddingTop = ta.getDimensionPixelOffset(6, tagPaddingTop)
        tagPaddingBottom = ta.getDimensionPixelOffset(5, tagPaddingBottom)
        lineCount = ta.getInteger(1, lineCount)
        maxTagCount = ta.getInteger(2, maxTagCount)
        separatorEnabled = ta.getBoolean(3, true)
        tagBackground = ta.getDrawable(4)

        ta.recycle()
    }

    /**
     * The reported width is the spec size minus the smallest free space left on any row, so it
     * fits the widest row. For example, a 400 spec with rows using 300 and 350 gives minFree 50
     * and a width of 350.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val cc = childCount

        // Entries are set to null as their views are reused, so the entries still present at the
        // end are the children to recycle.
        val existingViews = arrayOfNulls<TextView>(cc)
        for (idx in 0..<cc) {
            existingViews[idx] = getChildAt(idx) as TextView?
        }

        val wSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // smallest width left free on any line
        var minFree = wSize

        val renderedTagsCount = renderTagCount

        var hUsed = 0
        var vUsed = 0
        // With no width or no tags, the height stays 0 and every existing child is recycled below.
        if (wSize > 0 && renderedTagsCount > 0) {
            var hFree = wSize

            var cIdx = 0
            val spS = " \u00b7 "
            var pos = 0
            for (idx in 0..<renderedTagsCount) {
                val tag = tags!![idx]

                val tv: TextView

                // A reused child gets the current size, color and typeface again; a pooled or new
                // view already gets them from unusedTextView.
                if (cIdx < cc) {
                    tv = existingViews[cIdx]!!
                    existingViews[cIdx] = null
                    cIdx++
                    val textSize = explicitTextSize
                    if (textSize > 0) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    }
                    tv.setTextColor(textColor.defaultColor)
                    tv.setTypeface(fontStyle)
                } else {
                    tv = unusedTextView
                    // The true flag stops the add from requesting another layout while measuring
                    // is under way.
                    addViewInLayout(tv, -1, generateDefaultLayoutParams(), true)
                }

                val separator = separatorEnabled && idx != 0
                val new = tv.text
                var desired: CharSequence = tag.name
                if (separator) {
                    desired = spS + tag.name
                }
                // Text is rebuilt only when its plain characters change; otherwise only the
                // existing span's color is refreshed.
                if (new == null || desired.toString() != new.toString()) {
                    if (isClickable) {
                        var span: TagClickSpan? = null
                        if (new is SpannableString) {
                            val ts = new.getSpans<TagClickSpan>(0, new.length, TagClickSpan::class.java)
                            if (ts.isNotEmpty()) {
                                span = ts[0]
                            }
                        }
                        if (span == null) {
                            span = TagClickSpan()
                        }
                        val colorStateList = textColor
                        if (colorStateList != span.textColor) {
                            span.textColor = colorStateList
                            span.linkColor = colorStateList.defaultColor
                        }
                        // The click action is replaced on each rebuild so it always carries the
                        // tag now at this position.
                        span.clickAction = TagsSelectedRunnable(this@TagsPanel, tag)
                        val sb = SpannableStringBuilder(desired)
                        // The span starts after the separator, so the dot is not clickable; " · "
                        // plus "News" puts the span over indices 3 to 7.
                        val start = if (separator) spS.length else 0
                        sb.setSpan(span, start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        desired = sb
                    }
                    tv.text = desired
                    // A ClickableSpan gets touches only through LinkMovementMethod.
                    tv.movementMethod = if (isClickable) LinkMovementMethod.getInstance() else null

                    val lp = tv.layoutParams
                    if (lp.width != LayoutParams.WRAP_CONTENT) {
                        lp.width = LayoutParams.WRAP_CONTENT
                        tv.requestLayout()
                    }
                } else if (new is Spanned) {
                    val allSpans = new.getSpans<TagClickSpan>(0, new.length, TagClickSpan::class.java)
                    if (allSpans.isNotEmpty()) {
                        val span = allSpans[0]
                        val colorStateList = textColor
                        if (colorStateList != span.textColor) {
                            span.textColor = colorStateList
                            span.linkColor = colorStateList.defaultColor
                        }
                    }
                }
                tv.measure(
                    MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                var sepW = 0
                if (idx != 0) {
                    sepW = horizontalSpacing
                }
                // Spacing counts for every tag except the first, even one that starts a row. With
                // wSize 300, spacing 8 and widths of 100: free space goes 200, then 92, then the
                // third tag (108) wraps and leaves 192.
                val itemW = tv.measuredWidth + sepW
                if (hFree < itemW) {
                    // line wrap
                    val nextPos = pos + 1
                    // When the next row would reach lineCount, this tag and all later tags are
                    // dropped. The view is pooled and detached.
                    if (nextPos >= lineCount) {
                        // too many lines, not in this panel
                        unusedViews.add(tv)
                        removeViewInLayout(tv)
                        break
                    } else {
                        // Adds the finished row's height, which is its tallest view.
                        vUsed += hUsed
                        pos = nextPos
                        hFree = wSize
                        hUsed = 0
                    }
                }

                hUsed = max(hUsed, tv.measuredHeight)

                // onLayout positions the view with this fixed size.
                tv.layoutParams = LayoutParams(tv.measuredWidth, tv.measuredHeight)
                hFree -= itemW
                minFree = min(minFree, hFree)
            }
            // Adds the last row plus one gap per row break; rows of 40 and 30 with spacing 6 give
            // 76.
            vUsed += hUsed + verticalSpacing * pos
            vUsed += paddingTop + paddingBottom
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - minFree, vUsed)

        // recycle views
        for (idx in 0..<cc) {
            // Children not reused in this pass move to the pool and are removed without a layout
            // request.
            val view = existingViews[idx]
            if (view != null) {
                unusedViews.add(view)
                removeViewInLayout(view)
            }
        }
    }

    @JvmField
    val unusedViews: MutableList<TextView> = ArrayList()

    /**
     * Each read removes a pooled view or creates a new one, so read it only when the view will be
     * added.
     */
    val unusedTextView: TextView
        get() {
            val textView: TextView
            if (unusedViews.size > 0) {
                textView = unusedViews.removeAt(0)
            } else {
                textView = TextView(context)

                textView.layoutDirection = View.LAYOUT_DIRECTION_LTR

                textView.setPadding(0, tagPaddingTop, 0, tagPaddingBottom)
                textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.typeface = fontStyle
                textView.setTextColor(this.textColor.defaultColor)
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.highlightColor = Color.TRANSPARENT
                val b = tagBackground
                if (b != null) {
                    // Each view gets its own mutated copy of the background, so a state change on
                    // one tag leaves the others alone. A drawable without a constant state throws
                    // here.
                    textView.background = b.constantState!!.newDrawable().mutate()
                }
            }

            // These are reapplied to pooled views as well, because the settings may have changed
            // since the view was pooled.
            val explicitTextSize = this.explicitTextSize
            if (explicitTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, explicitTextSize)
            }
            textView.setTextColor(this.textColor.defaultColor)
            textView.typeface = fontStyle

            return textView
        }

    @JvmField
    var verticalSpacing: Int = 0

    @JvmField
    var horizontalSpacing: Int = 0

    @JvmField
    var tagPaddingTop: Int = 0

    @JvmField
    var tagPaddingBottom: Int = 0

    @JvmField
    var explicitTextSize: Float = 0f

    @JvmField
    var explicitTextColor: ColorStateList? = null

    @JvmField
    var fontStyle: Typeface? = null

    @JvmField
    var separatorEnabled: Boolean = false

    @JvmField
    var tagBackground: Drawable? = null

    @JvmField
    var lineCount: Int = 1

    @JvmField
    var maxTagCount: Int = 0

    /**
     * Only assigning a new list triggers layout; changing the list in place does not.
     */
    var tags: MutableList<Tag>? = null
        set(value) {
            field = value
            requestLayout()
        }

    @JvmField
    var listener: TagClickListener? = null

    /**
     * A maxTagCount of 0 means no limit; a limit of 3 with 5 tags renders 3.
     */
    private val renderTagCount: Int
        get() {
            val ts = tags
            if (ts != null) {
                val max = this.maxTagCount
                return if (max != 0) min(max, ts.size) else ts.size
            }
            return 0
        }

    private val textColor: ColorStateList
        get() {
            return explicitTextColor ?: ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.tags_panel_text_color
                )
            )
        }

    fun setMaxTagCount(maxTagCount: Int) {
        if (this.maxTagCount != maxTagCount) {
            this.maxTagCount = maxTagCount
            requestLayout()
        }
    }

    fun setListener(listener: TagClickListener?) {
        this.listener = listener
    }

    fun setExplicitTextSize(explicitTextSize: Float) {
        if (this.explicitTextSize != explicitTextSize) {
            this.explicitTextSize = explicitTextSize
            requestLayout()
        }
    }

    fun setExplicitTextColor(explicitTextColor: ColorStateList?) {
        // A null color always requests layout, even when it is already null.
        if (explicitTextColor == null || explicitTextColor != this.explicitTextColor) {
            this.explicitTextColor = explicitTextColor
            requestLayout()
        }
    }

    fun setFontStyle(fontStyle: Typeface?) {
        // Typefaces are compared by reference.
        if (this.fontStyle !== fontStyle) {
            this.fontStyle = fontStyle
            requestLayout()
        }
    }

    fun setLineCount(value: Int) {
        if (lineCount != value) {
            lineCount = value
            requestLayout()
        }
    }

    interface TagClickListener {
        fun onTagClick(tag: Tag)
    }

    /**
     * As an inner class, the span can read the panel's tagBackground; clicks run the action set in
     * onMeasure.
     */
    inner class TagClickSpan : ColoredClickableSpan() {
        var clickAction: Runnable? = null

        override fun onClick(view: View) {
            if (clickAction != null) {
                clickAction!!.run()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The underline is removed only when tags have a background.
            if (tagBackground != null) {
                ds.setUnderlineText(false)
            }
        }
    }
}
