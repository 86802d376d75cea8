/*
 * Shows a table-of-contents popup for one library item. The constructor inflates and sizes the
 * window and sets up the list, whose adapter reports taps through a selection handler back to this
 * popup's PageSelectListener. bind then loads the item's sections off the main thread into that
 * adapter, and fills the masthead date and logo or title on the main thread. Every subscription
 * made in bind goes into one CompositeDisposable that dismiss disposes, so results arriving after
 * dismissal are dropped.
 */
package app.toc

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article2.Page
import app.article2.PageSection
import app.config.DisplayUtils
import app.di5.AppRoot
import app.library.LibraryItem
import app.sections.ItemHolder
import app.sections.SectionLoadTask
import io.reactivex.Single
import com.evsanor.theborneopost.android.R
import app.recyclerview.SeparatorItemDecoration
import decoration.DividerInsets
import io.reactivex.internal.observers.ConsumerSingleObserver
import publications.callbacks.BackOrDismissClickListener
import app.theme.ThemeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TocPopup(
    context: Context, val listener: PageSelectListener
) : PopupWindow(context) {

    /**
     * Holds the observers created in bind so that dismiss can cancel pending loads and view
     * updates.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        val inflater = LayoutInflater.from(context)
        setContentView(inflater.inflate(R.layout.toc_popup, null))
        val screenSize = DisplayUtils.getScreenSize(context)
        val width: Int
        val height: Int

        // On tablets the width is 400dp capped at the screen width; if 400dp comes to 1200px on a
        // 1080px-wide screen, the popup is 1080px wide. Phones fill the parent.
        if (DisplayUtils.isTablet()) {
            val popupWidth = DisplayUtils.dpToPx(400)
            width = if (popupWidth > screenSize.x) screenSize.x else popupWidth
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setWidth(width)

        // Same rule for height: 600dp on tablets, capped at the screen height, otherwise filling
        // the parent.
        if (DisplayUtils.isTablet()) {
            val popupHeight = DisplayUtils.dpToPx(600)
            height = if (popupHeight > screenSize.y) screenSize.y else popupHeight
        } else {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setHeight(height)

        // Focusable so the popup takes input while it is shown; the background is a transparent
        // drawable.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val closeButton = contentView.findViewById<View>(R.id.close)
        closeButton.setOnClickListener(BackOrDismissClickListener(1, this))

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler)
        val masthead = contentView.findViewById<View>(R.id.mast_head_container)
        recyclerView.addOnScrollListener(MastHeadScrollListener(masthead))
        // The adapter starts with no sections until bind fills it; the handler is given this popup
        // so that a tap can reach listener and then dismiss it.
        recyclerView.adapter = TocPopupAdapter(TocSelectionHandler(this))

        // Row dividers are added only when the user setting enables them.
        if (AppRoot.getInstance().getUserSettings().isDividerEnabled()) {
            val dividerInsets = DividerInsets(0, 0, 15)
            val divider = SeparatorItemDecoration(
                context,
                R.color.colorOnSurface,
                R.dimen.default_divider_width,
                dividerInsets,
                SeparatorItemDecoration.Orientation.VERTICAL
            )
            recyclerView.addItemDecoration(divider)
        }
    }

    fun bind(itemHolder: ItemHolder) {

        // The task's call runs on the computation scheduler, and its result is cast to a list of
        // sections.
        val tasks = SectionLoadTask(itemHolder)
        // On the main thread the observer looks the adapter up again, swaps in the new list and
        // redraws every row. Errors are not handled here and go to RxJava's global error handler.
        val sectionsObserver = ConsumerSingleObserver<List<PageSection>>({ result ->
            val recyclerView = contentView.findViewById(R.id.recycler) as RecyclerView
            val adapter = recyclerView.adapter as TocPopupAdapter
            adapter.sections = result
            adapter.notifyDataSetChanged()
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
        // Sections are loaded in the background and shown on the main thread
        Single.fromCallable { tasks.call() as List<PageSection> }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(sectionsObserver)
        // Kept so that dismiss can dispose it and a late result does not touch the list.
        disposables.add(sectionsObserver)

        itemHolder.item.also { item ->

            val onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING

            // Formats the issue date with the pattern from R.string.date_format_1 in the default
            // locale; nothing happens if the layout has no date view.
            val dateObserver = ConsumerSingleObserver<Date>({ issueDate ->
                val date =
                    contentView.findViewById(R.id.mast_head_date) as TextView?
                if (date != null) {
                    val format = SimpleDateFormat(
                        contentView.context.getString(R.string.date_format_1),
                        Locale.getDefault()
                    )
                    date.text = format.format(issueDate)
                }
            }, onError)
            // The value is already known, so observeOn only moves delivery onto the main thread.
            Single.just(item.issueDate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(dateObserver)
            disposables.add(dateObserver)

            // The lambda's item shadows the outer one but is the same object, since
            // Single.just(item) emits it. In night mode the white masthead file is used if it
            // exists; in day mode the colour file is used if it exists. Otherwise the title text
            // is shown, for example in night mode when only the colour file exists.
            val mastheadObserver = ConsumerSingleObserver<LibraryItem>({ item ->
                val logo =
                    contentView.findViewById(R.id.mast_head_logo) as ImageView
                val name =
                    contentView.findViewById(R.id.mast_head_text) as TextView
                val context = contentView.context
                val isNightMode = ThemeUtils.isNightMode(context)
                if (item.whiteMastheadFile.exists() && isNightMode) {
                    logo.setImageBitmap(BitmapFactory.decodeFile(item.whiteMastheadFile.absolutePath))
                    logo.visibility = View.VISIBLE
                    name.visibility = View.GONE
                } else if (item.colorMastheadFile.exists() && !isNightMode) {
                    logo.setImageBitmap(BitmapFactory.decodeFile(item.colorMastheadFile.absolutePath))
                    logo.visibility = View.VISIBLE
                    name.visibility = View.GONE
                } else {
                    name.text = item.title
                    name.visibility = View.VISIBLE
                    logo.visibility = View.GONE
                }
            }, onError)
            Single.just(item)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mastheadObserver)
            disposables.add(mastheadObserver)
        }
    }

    /**
     * After this the composite is disposed for good: a later bind on the same popup disposes its
     * new observers as soon as they are added.
     */
    override fun dismiss() {
        super.dismiss()
        disposables.dispose()
    }

    // Moves the masthead up and shrinks it slightly as the list scrolls
    internal class MastHeadScrollListener(
        private val logo: View
    ) : RecyclerView.OnScrollListener() {
        /**
         * Total vertical scroll since the listener was attached, built up from each dy.
         */
        private var scrollOffset = 0
        /**
         * How far the masthead can rise: its top margin minus 8dp.
         */
        private val maxTranslation =
            (logo.layoutParams as ViewGroup.MarginLayoutParams).topMargin - DisplayUtils.dpToPx(8)

        /**
         * Worked numbers: topMargin 40px and 8dp as 24px give maxTranslation 16. At scrollOffset 8
         * the fraction is 0.5, so translationY is -8 and scale is 0.9. From 16px of scroll onward
         * the fraction stays at 1, giving -16 and scale 0.8.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy
            val translation =
                Math.min(scrollOffset, maxTranslation).toFloat() / maxTranslation
            logo.translationY = -maxTranslation * translation

            val scale = 1F - translation / 5
            logo.scaleX = scale
            logo.scaleY = scale
        }
    }

    /**
     * Receives the start page of the section the user tapped.
     */
    interface PageSelectListener {
        fun onPageSelected(page: Page?)
    }

    /**
     * The anchor only supplies the window to attach to, not a position. The popup is placed at the
     * window's top end, 8dp in horizontally and, on tablets, 96dp down.
     */
    override fun showAsDropDown(anchor: View) {
        showAtLocation(
            anchor, Gravity.TOP or Gravity.END,
            DisplayUtils.dpToPx(8),
            if (DisplayUtils.isTablet()) DisplayUtils.dpToPx(96) else 0
        )
    }
}
