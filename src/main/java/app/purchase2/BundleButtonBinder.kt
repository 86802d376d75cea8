/*
 * Turns bundle offers into labelled, clickable price buttons and forwards their clicks to one
 * optional listener. bindBundleButtons fills a container of buttons in descending period order,
 * each with a price line and a savings note. bindBundleButton fills a single button for one bundle
 * option. Both build their text with the shared formatPrice. The attached click listeners read the
 * binder's listener at click time, so it can be set or replaced after binding.
 */
package app.purchase2

import android.content.Context
import android.view.View
import app.downloads.BundlePeriod
import app.onboarding.ThumbnailLoader
import app.storage2.PriceFormatter
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Locale

class BundleButtonBinder(var baseUrl: String) {

  /**
   * While this is null, clicks on bound buttons call nothing.
   */
  var listener: BundleListener? = null
  private val dateFormat = SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault())
  val imageLoader = ThumbnailLoader()

  interface BundleListener : ThumbnailLoader.ThumbnailRequestListener {
    fun onBundleClick(bundle: Bundle)
    fun onProductChanged(product: IapProduct)
    fun onBundleInfoSelected(item: NewspaperBundleInfo, bundle: Bundle)
    fun onActionRequested()
  }

  fun bindBundleButtons(
    bundles: List<Bundle>,
    prices: List<Pair<Int, Float>>,
    base: Pair<Int, Float>,
    holder: BundleAdapter.ButtonsHolder,
    context: Context
  ) {
    holder.buttonCount = bundles.size
    val sortedBundles = bundles.sortedWith(BundlePeriodComparator())
    val childCount = holder.container.childCount
    // The loop runs over the container's children, not the bundles, so the container must hold no
    // more children than there are bundles and prices. prices[i] pairs with the i-th bundle after
    // sorting, so prices must follow that descending order.
    repeat(childCount) { i ->
      val bundle = sortedBundles[i]
      val price = prices[i]
      val currency = bundle.iapProduct?.currency ?: bundle.currency ?: ""
      val savings = formatSavings(context, price, base, currency)
      (holder.container.getChildAt(i) as MaterialButton).run {
        visibility = View.VISIBLE
        // The price text falls back from the store product's price, to the bundle's preformatted
        // price, to the currency plus the price with two decimals, e.g. "$" and 4.5 give "$4.50"
        // in a US-style locale.
        this.text = formatPrice(
          this.context,
          bundle,
          bundle.iapProduct?.let {
            PriceFormatter.formatPriceDefaultLocale(
              it.priceRaw,
              it.currency
            )
          } ?: bundle.formattedPrice ?: String.format(
            Locale.getDefault(), "%s%.2f", bundle.currency ?: "", bundle.price()
          ),
          savings
        )
        setOnClickListener(BundleClickListener(this@BundleButtonBinder, bundle))
      }
    }
  }

  fun bindBundleButton(button: MaterialButton,
                       bundle: Bundle,
                       newspaperBundleInfo: NewspaperBundleInfo,
                       isFromChooser: Boolean,
                       savingText: String,
                       position: Int) {
    button.visibility = View.VISIBLE
    // Falls back to the bundle info's price in the bundle currency, then to an empty string.
    var price = bundle.iapProduct?.let {
      PriceFormatter.formatPriceDefaultLocale(
        it.priceRaw,
        it.currency
      )
    } ?: PriceFormatter.formatPriceDefaultLocale(newspaperBundleInfo.price.toDouble(), bundle.currency ?: "") ?: ""

    // Only chooser buttons get the period wording and the savings. The final text is what the
    // click listener later stores as the offer text.
    if (isFromChooser) price = formatPrice(button.context, bundle, price, savingText)
    button.text = price

    button.setOnClickListener(
      PriceOptionClickListener(
        bundle,
        position,
        price,
        this@BundleButtonBinder,
        newspaperBundleInfo
      )
    )
  }

  // Orders bundles by descending period ordinal
  class BundlePeriodComparator : Comparator<Bundle> {
    override fun compare(o1: Bundle, o2: Bundle): Int {
      return compareValues(
        o2.period().ordinal,
        o1.period().ordinal
      )
    }
  }

  companion object {
    fun formatPrice(
      context: Context,
      bundle: Bundle,
      price: String,
      savings: String
    ): String {
      val period = bundle.period()
      var line = "%s"
      // Periods without a case keep "%s", so the line is just the price.
      when (period) {
        BundlePeriod.Yearly -> line = context.getString(R.string.bundle_price_per_year)
        BundlePeriod.HalfYearly -> line = context.getString(R.string.bundle_price_per_half_year)
        BundlePeriod.Quarterly -> line = context.getString(R.string.bundle_price_per_quarter)
        BundlePeriod.Monthly -> line = context.getString(R.string.bundle_price_per_month)
        BundlePeriod.BiYearly -> line = context.getString(R.string.bundle_price_per_bi_year)
        BundlePeriod.BiWeekly -> line = context.getString(R.string.bundle_price_per_bi_week)
        BundlePeriod.Weekly -> line = context.getString(R.string.bundle_price_per_week)
        BundlePeriod.Months -> {
          line = context.getString(R.string.bundle_price_per_amount_months)
          // Fills in the month count while putting "%s" back as the first argument, so the price
          // can still be inserted below.
          line = String.format(line, "%s", bundle.months)
        }
        else -> {}
      }

      line = String.format(Locale.US, line, price)
      if (savings.isNotEmpty())
        line = "$line $savings"

      return line
    }

    fun formatSavings(
      context: Context,
      item: Pair<Int, Float>,
      base: Pair<Int, Float>,
      currency: String
    ): String {
      var savings = -1f
      // The offer counts as a saving only if base.second times the difference of the firsts
      // exceeds item.second. The amount shown is item.first times base.second minus item.second.
      // For base (1, 10) and item (12, 100): 10*11-100=10 passes, and the shown saving is
      // 12*10-100=20. For item (12, 115) the check gives -5, so the result is an empty string.
      val savingsCalculator: (Float) -> Unit = { _ ->
        val diff = (item.first - base.first)
        savings = base.second * diff - item.second
        if (savings <= 0) {
          savings = -1f
        } else {
          savings = item.first * base.second - item.second
        }
      }

      savingsCalculator.invoke(savings)
      var savingsLine = ""
      // A saving of zero or less yields an empty string, so formatPrice appends nothing.
      if (savings > 0) {
        savingsLine = context.resources.getString(R.string.bundle_price_save)
        savingsLine =
          String.format(
            Locale.US,
            savingsLine,
            PriceFormatter.formatPrice(savings.toDouble(), currency, Locale.getDefault())
          )
      }

      return savingsLine
    }
  }
}
