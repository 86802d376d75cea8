/*
 * Shows hub categories as fixed-size tiles, each with a title and an image that Glide fetches from
 * the base URL. Sizing is applied once, when a holder is created: onCreateViewHolder sets the
 * padding, and the holder's init sets the width, height and center-crop scaling, so binding only
 * sets content. Clicks go to a CategoryClickListener built from this adapter and the row's
 * category.
 */
package app.hub

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.catalog3.Category
import app.di5.AppRoot
import app.utils.gone
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R

class HubCategoryAdapter(
    val items: List<HubItem.Category>,
    val baseUrl: String?,
    val filter: NewspaperFilter?,
    val itemWidth: Int,
    val itemHeight: Int,
    val itemPadding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: OnCategoryClickListener? = null

    interface OnCategoryClickListener {
        fun onCategoryClick(category: Category, filter: NewspaperFilter?)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_menu_list_item_category, parent, false
        )
        // The same padding goes on all four sides of every inflated tile.
        itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        return CategoryViewHolder(itemView, itemWidth, itemHeight)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = items[position].category
        val name = category.displayName

        holder as CategoryViewHolder
        holder.title.text = name

        // Category images are served as "cat-<id>.jpg" under the base URL
        if (!TextUtils.isEmpty(category.id)) {
            Glide.with(holder.image)
                .load(baseUrl + "cat-" + category.id + ".jpg")
                .into(holder.image)
        }

        // When the user's icons setting is on, gone() is applied to the image view after the load
        // has been started.
        if (AppRoot.getInstance().userSettings.icons) {
            holder.image.gone()
        }
        holder.itemView.setOnClickListener(CategoryClickListener(this, category))
    }

    inner class CategoryViewHolder(
        itemView: View,
        width: Int,
        height: Int
    ) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)

        init {
            // FrameLayout.LayoutParams fixes each tile to the width and height given to the
            // adapter.
            val layoutParams = FrameLayout.LayoutParams(width, height)
            itemView.layoutParams = layoutParams
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
