/*
 * RecyclerView adapter that builds each row in code, an image followed by a button stretched over
 * the remaining width, and binds it to one IapProduct of the current list. setItems replaces the
 * whole list and redraws every row. Binding writes the product's name and price into the button
 * and routes its click to the binder's listener.
 */
package app.purchase2

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.storage2.PriceFormatter
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.iap.IapProduct

/**
 * The bundle payment options list: one row per in-app product, a cover beside a button with the
 * product's name and price; a click hands the product to the binder's listener.
 */
class BundleAdapter(val buttonBinder: BundleButtonBinder) : RecyclerView.Adapter<BundleAdapter.CoverHolder>() {

  private var items: List<IapProduct> = emptyList()

  /**
   * A null list counts as empty; notifyDataSetChanged redraws every row.
   */
  fun setItems(items: List<IapProduct>?) {
    this.items = items.orEmpty()
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverHolder {
    val row = LinearLayout(parent.context)
    row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    row.addView(ImageView(parent.context))
    // Width 0 with weight 1 lets the button take all the width the image leaves.
    row.addView(MaterialButton(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    return CoverHolder(row)
  }

  override fun onBindViewHolder(holder: CoverHolder, position: Int) {
    val product = items[position]
    // Uses the formatted raw price when the formatter gives one, else the product's own price
    // string.
    val price = PriceFormatter.formatPriceDefaultLocale(product.priceRaw, product.currency) ?: product.productPrice
    // Null parts are dropped: a name with no price shows the name alone, with no trailing space.
    holder.button.text = listOfNotNull(product.name, price).joinToString(" ")
    // The listener is read at click time, so one set after binding still receives the click; with
    // none the click does nothing.
    holder.button.setOnClickListener { buttonBinder.listener?.onProductChanged(product) }
  }

  /** A product row: the cover image and the button that picks the product. */
  class CoverHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
    val cover = view.getChildAt(0) as ImageView
    val button = view.getChildAt(1) as MaterialButton
  }

  /** A row of bundle price buttons; buttonCount is how many bundles were bound to it. */
  class ButtonsHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container) {
    var buttonCount = 0
  }
}
