/*
 * Turns a list of MenuItem2 entries into rows for an Android adapter view. getView picks the row
 * kind from item.type: 1 inflates a fresh header, 2 builds a plain divider strip, and any other
 * value reuses or inflates an item row. Item rows are filled either by the item's own binder or by
 * the default binding of icon, title, count and right image. Header and separator rows are built
 * anew on every call, while item rows carry their layout id so a recycled view is reused only when
 * layouts match. RadioMenuAdapter calls this getView first and then adjusts the row.
 */
package app.menu

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.DisplayUtils
import com.evsanor.theborneopost.android.R
import compat.CompatHelpers

open class MenuAdapter @JvmOverloads constructor(
    context: Context,
    val items: List<MenuItem2>?,
    themeResId: Int = R.style.Theme_Pressreader_Base_DayNight
) :
    BaseAdapter() {

    /**
     * Header and separator rows are built with this themed wrapper, so their colours resolve
     * against themeResId.
     */
    val context = ContextThemeWrapper(context, themeResId)

    /**
     * Default row layouts. Subclasses replace them in init blocks, and an item's non-zero layoutId
     * overrides itemLayoutId for that row only.
     */
    var itemLayoutId = R.layout.menu_list_item_light
    var headerLayoutId = R.layout.menu_list_item_header_light
    override fun getView(position: Int, _convertView: View?, parent: ViewGroup): View {
        var convertView = _convertView

        // Cleared first so a recycled view never keeps the previous row's description; item rows
        // set it again at the end.
        convertView?.contentDescription = null

        val item = items!![position]

        // Section header row
        if (item.type == 1) {
            val v = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
            val title = item.title
            v.findViewById<TextView>(R.id.title)?.apply {
                if (title == null) {
                    visibility = View.GONE
                } else {
                    text = title
                    visibility = View.VISIBLE
                }
            }
            // The divider above a header is hidden only when the header is the very first row.
            v.findViewById<View>(R.id.divider)?.apply { visibility = if (position != 0) View.VISIBLE else View.GONE }

            return v
        }

        // Thin separator row
        if (item.type == 2) {
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.toPixels(4)
            )
            return LinearLayout(context).apply {
                layoutParams = lp
                setBackgroundColor(CompatHelpers.ColorResolver.resolve(context, R.color.colorDivider))
            }
        }

        var itemLayoutId = this.itemLayoutId
        if (item.layoutId != 0) itemLayoutId = item.layoutId
        // The view id records which layout the view came from. For example, a recycled
        // menu_list_item_light row offered for a BookmarkMenuItem, whose layout is
        // menu_list_item_two_line, fails this check and is re-inflated.
        if (convertView == null || convertView.id != itemLayoutId) {
            convertView = LayoutInflater.from(
                ContextThemeWrapper(
                    context,
                    R.style.Theme_Pressreader_Base_DayNight
                )
            )
                .inflate(itemLayoutId, parent, false)
            convertView.id = itemLayoutId
        }

        // Only positive resource ids are applied; otherwise the view keeps its current background.
        if (item.backgroundRes > 0) convertView.setBackgroundResource(item.backgroundRes)

        convertView.isActivated = item.activated

        (item as? BookmarkMenuItem)?.apply {
            // Only bookmark items fill the subtitle, hiding it when subTitle is empty.
            convertView.findViewById<TextView>(R.id.subtitle)?.apply {
                visibility = if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE
                text = subTitle
            }
        }

        // The default binding below runs when item.binder is null or its bind call yields null;
        // otherwise the binder does all the binding.
        item.binder?.bind(convertView) ?: run {
            val img = convertView.findViewById<ImageView>(R.id.image)
            val imageRight = convertView.findViewById<ImageView>(R.id.imageRight)
            val imageRightParent = convertView.findViewById<View>(R.id.imageRightParent)
            val title: TextView = convertView.findViewById(R.id.title)
            var count = convertView.findViewById<TextView>(R.id.count)

            count?.visibility = View.GONE
            imageRightParent?.visibility = View.GONE

            var tintColor = R.color.colorOverlays
            img?.apply {
                setImageResource(item.iconRes)
                // A custom tint applies only to enabled items. Disabled items always get
                // colorOverlays, and enabled items without a tint get colorOnSecondary.
                if (item.tintColor != 0 && item.enabled) {
                    setColorFilter(CompatHelpers.ColorResolver.resolve(this@MenuAdapter.context, item.tintColor))
                } else {
                    setColorFilter(
                        CompatHelpers.ColorResolver.resolve(
                            this@MenuAdapter.context,
                            if (item.enabled) R.color.colorOnSecondary else R.color.colorOverlays
                        )
                    )
                }

            }
            title?.apply {
                text = item.title
                // The local tintColor is always colorOverlays, so disabled titles match the
                // disabled icon colour.
                setTextColor(
                    CompatHelpers.ColorResolver.resolve(
                        this@MenuAdapter.context,
                        if (item.enabled) R.color.colorOnSecondary else tintColor
                    )
                )
            }
            count?.apply {
                text = item.countText
                visibility = if (TextUtils.isEmpty(item.countText)) View.GONE else View.VISIBLE
            }
            // The default binding always clears the right-hand image and hides its container.
            imageRight?.apply {
                setImageResource(0)
                imageRightParent.visibility = View.GONE
            }
        }

        item.clickAction?.apply { convertView.setOnClickListener(ItemClickListener(item, position)) }
        // If both actions are set, this listener is attached second and replaces the click
        // listener.
        item.launchAction?.apply { convertView.setOnClickListener(ItemLaunchListener(item)) }

        convertView.isEnabled = item.enabled

        // The description falls back to the title. A non-empty result gets the "Popup" prefix, so
        // a title "Share" becomes "PopupShare", and an empty one becomes null.
        var contentDescription =
            if (!TextUtils.isEmpty(item.description)) item.description else item.title
        contentDescription = if (TextUtils.isEmpty(contentDescription)) null else "Popup" + contentDescription
        convertView.contentDescription = contentDescription

        return convertView
    }

    final override fun getItem(position: Int): Any = items!!.get(position)

    /**
     * Every row reports id 0.
     */
    final override fun getItemId(position: Int): Long = 0

    /**
     * A null list gives zero rows, so getView and getItem, which force-unwrap items, are not
     * called.
     */
    final override fun getCount(): Int = items?.size ?: 0
}
