/*
 * Builds and runs a dialog that offers ways to pay for or get access to content, driven by a
 * PaymentViewModel. onAttach must run first: it sets the view-model factory and the price
 * formatter. onCreateView then starts the view model from the arguments, inflates either the
 * purchase layout or the no-payment layout depending on a boolean resource, and reads the issues
 * response from the arguments. Two observers do the rest: navigationEvents is routed to screens,
 * dialogs and order handling, and each issuesState emission that carries data calls showData,
 * which rebuilds the rows. Activity results go back to the view model, and onDestroyView releases
 * the presenter, disposables and order dialog.
 */
package com.evsanor.pressreader.android.paymentflow.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.calrilor.handlers.IdleTimeoutActivity
import app.proto.Product
import app.catalog.load.BooleanRequestAdapter
import app.catalog.load.PaymentOptionsHandler
import app.bookflow.IssueOpenHelper
import app.router.ActivityResultListener
import app.purchase.PaymentData
import app.purchase.PaymentViewModel
import app.purchase.PurchaseEvent
import app.purchase.fillOrderHelper
import app.purchase.launchDownloadAvailable
import app.purchase.launchOpenAvailable
import purchase.openPaymentConfirmation
import trial.TrialPresenter
import app.di5.AppRoot
import app.dialogs2.NegativeClickListener
import app.dialogs2.PositiveClickListener
import app.dialogs2.ServiceDialog
import app.payment.DialogCloseClickListener
import app.payment.IapPurchaseClickListener
import app.payment.IapPurchaseSafeClickListener
import decoration.HorizontalSpacingDecoration as ItemSpacingDecoration
import app.payment.PaymentOptionsLambda as NetworkErrorCancelCallback
import app.payment.NoArgCallbackLambda as NetworkErrorRetryCallback
import app.payment.PaymentExitClickListener
import app.payment.PlanSelectClickListener
import app.payment.ServiceCallbackLambda
import app.payment.SwitchedActionClickListener
import app.payment.SwitchedClickListener
import app.pricing.BundlePriceFormatter
import databinding.PaymentProductBundleBinding
import bundle.BundleIssueAdapter
import links.LinkClickMovementMethod
import app.browse.adjustForInsets
import compat.CompatHelpers
import io.reactivex.disposables.CompositeDisposable as DisposableBag

/**
 * Both result entry points, onResult from ActivityResultListener and the fragment's own
 * onActivityResult, pass the same three values to viewModel.onActivityResult.
 */
open class PaymentOptionsFragment : BaseDialogFragment(), ActivityResultListener {
    /**
     * The container that bundle and store rows are appended to. It is assigned in both branches of
     * onCreateView and emptied at the start of every showData.
     */
    private lateinit var productView: ViewGroup
    /**
     * Set only in the purchase layout branch. It stays null in the no-payment layout, so the title
     * write in showData is skipped there.
     */
    private var titleView: TextView? = null
    /**
     * Disposed and set to null in onDestroyView.
     */
    var subscriptionHandle: TrialPresenter? = null
    var issuesResponse: GetIssuesResponse? = null
    /**
     * The order helper is created lazily on the first StartOrder event and reused for later
     * orders; onDestroyView cleans it and dismisses its dialog.
     */
    private var dialog: IssueOpenHelper? = null
    /**
     * Cleared rather than disposed in onDestroyView, so RxJava lets the same bag accept new
     * subscriptions afterwards.
     */
    val disposables2 = DisposableBag()
    var selectedProduct: Product? = null
    private lateinit var productList: ViewGroup
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    /**
     * Created in onAttach from the application context. It maps IAP product details into the
     * title, description, pricing and button texts of a bundle card.
     */
    private lateinit var iapMapper: BundlePriceFormatter

    /**
     * The viewModels delegate is lazy and reads this factory on first access, so any use of
     * viewModel before onAttach assigns it would throw for an uninitialized lateinit.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: PaymentViewModel by viewModels { viewModelProvider }


    /**
     * Used outside any RecyclerView as a shortcut to four child views. Every layout passed in must
     * contain all four ids, because the non-null properties fail at construction when a lookup
     * returns null.
     */
    class ProductViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val rootView: View = root
        val titleView: TextView = rootView.findViewById(R.id.product_title)
        val descriptionView: TextView = rootView.findViewById(R.id.product_description)
        val priceView: TextView = rootView.findViewById(R.id.product_price)
        val logoView: ImageView = rootView.findViewById(R.id.product_logo)
    }

    /**
     * Rebuilds the featured_products container with one row per payment option, and returns
     * quietly when the given view has no such container. For trial-eligible options, the plain
     * price is replaced by two promo lines and a subscribe button. That button shares the row's
     * click listener.
     */
    fun addFeaturedProducts(paymentData: PaymentData, view: View) {
        val featuredProductView = view.findViewById<ViewGroup>(R.id.featured_products) ?: return
        // Emptied first, so calling showData again does not stack duplicate rows.
        featuredProductView.removeAllViews()
        for (product in paymentData.options) {

            val inflater = LayoutInflater.from(productView.context)
            // productView is passed only as the parent for resolving layout params, with
            // attachToRoot set to false. The row is actually added to featuredProductView, with
            // its own params below.
            val itemView = inflater.inflate(R.layout.payment_product_info, productView, false)
            val purchaseClickListener = PlanSelectClickListener(this, product)
            val viewHolder = ProductViewHolder(itemView)
            viewHolder.titleView.text = product.title
            viewHolder.descriptionView.setText(R.string.product_unlimited_issues)
            viewHolder.priceView.text = product.price
            viewHolder.descriptionView.visibility = View.VISIBLE
            viewHolder.priceView.visibility = View.VISIBLE
            if (product.isTrialEligible()) {
                val promoDescriptionTemplate =
                    itemView.resources.getString(R.string.pressreader_7day_trial_2018_list_description)
                // Each promo text is a resource template run through product.applyPlaceholders
                // before it is shown.
                val promoDescription = product.applyPlaceholders(promoDescriptionTemplate)
                val promoDescriptionView = itemView.findViewById<TextView>(R.id.promo_description)
                promoDescriptionView.text = promoDescription
                promoDescriptionView.visibility = View.VISIBLE

                val promoDescriptionDatePriceTemplate = itemView.resources
                    .getString(R.string.pressreader_7day_trial_2018_list_description_date_price)
                val promoDescriptionDatePrice =
                    product.applyPlaceholders(promoDescriptionDatePriceTemplate)
                val promoDescriptionDatePriceView =
                    itemView.findViewById<TextView>(R.id.promo_description_date_price)
                promoDescriptionDatePriceView.text = promoDescriptionDatePrice
                promoDescriptionDatePriceView.visibility = View.VISIBLE

                // In the trial case the normal price view is hidden, and the date-price promo line
                // is shown in its place.
                viewHolder.priceView.visibility = View.GONE

                val promoSubscribe = itemView.findViewById<View>(R.id.promo_subscribe)
                promoSubscribe.visibility = View.VISIBLE
                promoSubscribe.setOnClickListener(purchaseClickListener)
            }
            // The whole row and the promo button react with the same PlanSelectClickListener
            // instance.
            viewHolder.itemView.setOnClickListener(purchaseClickListener)
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = DisplayUtils.dpToPx(10)
            featuredProductView.addView(itemView, layoutParams)
        }
    }

    /**
     * The subscription plans of the loaded payment data as featured rows; nothing is added before
     * the data has loaded.
     */
    fun addSubscriptionPlans(view: View) {
        viewModel.paymentData.value?.data?.let { addFeaturedProducts(it, view) }
    }

    /**
     * Appends one row per IAP product from issuesResponse, highest orderPriority first; for
     * example, priorities 1, 5, 3 are added in the order 5, 3, 1. A missing response, null product
     * list or empty list adds nothing. Clearing productView is left to showData, which empties it
     * before calling this.
     */
    fun addProductBundles() {
        val products = issuesResponse?.products?.sortedByDescending { it.orderPriority }
        if (products.isNullOrEmpty()) {
            return
        }
        for (product in products) {

            // A product that carries catalog items becomes a bundle card with a carousel of its
            // issues. Any other product becomes a simple store row.
            val v = if (product.catalogItems.isNotEmpty()) {
                inflateBundleItem(product)
            } else {
                createNativeProductItem(product)
            }

            productView.addView(v)
        }
    }

    /**
     * Inflated with no parent, so the card root has no layout params. When productView.addView
     * adds it later, the container's default params are used.
     */
    private fun inflateBundleItem(product: IapProduct): View {
        val binding = PaymentProductBundleBinding.inflate(
            LayoutInflater.from(productView.context),
            null, false)

        val productInfo = product.details
        // When details is null, every text below is set to null, and the views show empty text.
        val iapProductVm = productInfo?.let(iapMapper::map)

        binding.tvTitle.text = iapProductVm?.title
        binding.tvDescription.text = iapProductVm?.description
        binding.tvPaymentInfo.text = iapProductVm?.pricingInfo

        // The edge padding becomes the horizontal spacing between issue cells, and the width is
        // passed to the adapter as the size of each cell.
        val horizontalItemPadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val itemWidth = resources.getDimensionPixelOffset(R.dimen.bundle_payment_options_publication_width)

        binding.btnSubscribe.text = iapProductVm?.actionTitle
        binding.rvIssues.addItemDecoration(ItemSpacingDecoration(horizontalItemPadding))

        // Issue images are resolved against the base URL held by the view model's payment data
        // delegate.
        binding.rvIssues.adapter = BundleIssueAdapter(
            requireContext(),
            product.catalogItems,
            viewModel.paymentDataDelegate.baseUrl,
            itemWidth
        )

        // Bundle cards use IapPurchaseClickListener, while the plain store rows built below use
        // IapPurchaseSafeClickListener.
        binding.btnSubscribe.setOnClickListener(IapPurchaseClickListener(this, product))

        return binding.root
    }

    /**
     * Inflated with productView as the parent, so the root gets params generated by that
     * container. The cast to LinearLayout.LayoutParams depends on productView producing that type.
     * The top margin is 10 times the display density, truncated; at density 2.75 that is 27.5,
     * which becomes 27 px.
     */
    private fun createNativeProductItem(product: IapProduct): View {
        val viewHolder = ProductViewHolder(
            LayoutInflater.from(productView.context)
                .inflate(R.layout.payment_product_info, productView, false)
        )
        val layoutParams = viewHolder.rootView.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, (10 * DisplayUtils.density).toInt(), 0, 0)
        viewHolder.titleView.setText(R.string.product_buy_with_play)
        val description = product.name
        viewHolder.descriptionView.text = description
        val price = product.productPrice
        viewHolder.priceView.text = price
        viewHolder.descriptionView.visibility = View.VISIBLE
        viewHolder.logoView.visibility = View.VISIBLE
        viewHolder.priceView.visibility = View.VISIBLE
        viewHolder.itemView.setOnClickListener(IapPurchaseSafeClickListener(this, product))
        return viewHolder.rootView
    }

    /**
     * Returns false whenever the configuration hides sign-in. Otherwise it returns true when no
     * service is resolved (no response, no service id, or no match in the service manager) or when
     * the resolved service requires sign-in. For example, hideSignIn false with an unknown service
     * id gives true.
     */
    private fun isSignInRequired(): Boolean {
        val appConfiguration = AppRoot.getInstance().appConfiguration
        val isSignInHidden =
            appConfiguration.accountConfig.hideSignIn
        val service =
            issuesResponse?.service?.id?.let { AppRoot.getInstance().serviceManager.findService(it) }
        return (service == null || service.requiresSignIn()) && !isSignInHidden
    }

    /**
     * Shows or hides the sign-in container, then fills the link label from an HTML string
     * resource. The cast to Spannable relies on Html.fromHtml returning a spannable builder. Link
     * taps go through LinkClickMovementMethod to a PaymentOptionsHandler bound to this fragment,
     * not to the default URL handling.
     */
    fun setupSignIn(view: View) {
        view.findViewById<View>(R.id.product_sign_in_container).visibility =
            if (isSignInRequired()) View.VISIBLE else View.GONE
        val signInView = view.findViewById<TextView>(R.id.product_sign_in)
        @Suppress("DEPRECATION")
        val signInLabel = Html.fromHtml(AppRoot.getInstance().appContext.getString(R.string.sign_in_now)) as Spannable
        URLSpanNoUnderline.removeUnderline(signInLabel)
        signInView.text = signInLabel
        val movementMethod = LinkClickMovementMethod()
        movementMethod.clickHandler = PaymentOptionsHandler(this)
        signInView.movementMethod = movementMethod
        signInView.setLinkTextColor(CompatHelpers.getColor(requireContext(), R.color.pressreader_main_green))
    }

    /**
     * Assigns the lateinit toolbar and sets the dialog title. The close icon and its
     * DialogCloseClickListener are wired only when the toolbar contains dialog_close.
     */
    private fun setupToolbar(view: View, title: String) {
        toolbar = view.findViewById(R.id.toolbar)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        val actionView = toolbar.findViewById<ImageView>(R.id.dialog_close)

        if (actionView != null) {
            actionView.setImageResource(R.drawable.ic_close)
            actionView.setOnClickListener(DialogCloseClickListener(this))
        }
    }

    /**
     * Open for subclasses. It needs the fragment view, so it is only valid after onCreateView; the
     * issuesState observer calls it on the view lifecycle. Store and bundle rows go into
     * productView, and subscription plans go into their own container. It then configures the
     * find-access row, the footer and the sign-in section.
     */
    open fun showData(data: PaymentData) {
        val view = requireView()
        titleView?.text = issuesResponse?.title

        productView.removeAllViews()

        addProductBundles()

        addFeaturedProducts(data, view)

        val nearbyGiftView = view.findViewById<View>(R.id.product_find_access)
        val nearbyGiftProductView = ProductViewHolder(nearbyGiftView)
        nearbyGiftProductView.logoView.visibility = View.VISIBLE
        nearbyGiftProductView.titleView.setText(R.string.product_find_access)
        nearbyGiftProductView.logoView.setImageResource(R.drawable.i_hotspot)
        nearbyGiftProductView.logoView.setColorFilter(
            AppRoot.getInstance().appContext.resources.getColor(
                R.color.pressreader_main_green
            )
        )
        // In this layout the find-access row leaves through PaymentExitClickListener, whereas the
        // no-payment layout wires SwitchedClickListener instead.
        nearbyGiftProductView.itemView.setOnClickListener(PaymentExitClickListener(this))

        val footerView = view.findViewById<TextView>(R.id.product_footer)
        @Suppress("DEPRECATION")
        val footerLabel =
            Html.fromHtml(AppRoot.getInstance().appContext.getString(R.string.product_footer)) as Spannable
        URLSpanNoUnderline.removeUnderline(footerLabel)
        footerView.text = footerLabel
        // Footer links use the platform LinkMovementMethod, unlike the sign-in label, which routes
        // taps through its own handler.
        footerView.movementMethod = LinkMovementMethod.getInstance()
        footerView.setLinkTextColor(CompatHelpers.getColor(requireContext(), R.color.pressreader_main_green))

        val appConfiguration = AppRoot.getInstance().appConfiguration
        // The whole find-access block is hidden when payment configuration is disabled.
        view.findViewById<View>(R.id.product_find_access_layout).visibility =
            if (appConfiguration.paymentConfig.isEnabled) View.VISIBLE else View.GONE

        setupSignIn(view)
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Must complete before anything reads viewModel, because the factory it assigns is read lazily
     * by the delegate.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val appComponent = AppRoot.getInstance()
        viewModelProvider = appComponent.viewModelFactoryProvider.get()
        iapMapper = BundlePriceFormatter(appComponent.appContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without arguments, the view model is initialised from an empty Bundle rather than from
        // null.
        viewModel.initFromArguments(arguments ?: Bundle())

        val paymentOptionsEnabled = resources.getBoolean(R.bool.enable_purchase_options)

        val view = if (paymentOptionsEnabled) {
            val inflate = inflater.inflate(R.layout.payment_options, container, false)

            setupToolbar(inflate, getString(R.string.select_product))

            titleView = inflate.findViewById<TextView>(R.id.product_title)

            productList = inflate.findViewById<View>(R.id.products_items_view) as ViewGroup
            productView = productList.findViewById<View>(R.id.products_view) as ViewGroup
            inflate.findViewById<View>(R.id.products_parent_view) as ViewGroup
            progressBar = inflate.findViewById<View>(R.id.products_loading_view) as ProgressBar

            // Read from the key "get_issues_result". When it is absent, no bundle rows are built
            // and no service is found, so sign-in counts as required unless configuration hides
            // it.
            issuesResponse = arguments?.getParcelable("get_issues_result")
            inflate
        } else {
            // In this branch progressBar is never assigned and titleView stays null. The
            // find-access and sign-in rows are configured here instead of in showData.
            val inflate = inflater.inflate(R.layout.payment_options_nopayment, container, false)

            setupToolbar(inflate, getString(R.string.premium_content))

            productList = inflate.findViewById<View>(R.id.products_items_view) as ViewGroup
            productView = productList.findViewById<View>(R.id.products_view) as ViewGroup
            val gifts = inflate.findViewById<View>(R.id.products_view) as ViewGroup
            issuesResponse = arguments?.getParcelable("get_issues_result")

            val nearbyGiftView = inflate.findViewById<View>(R.id.product_find_access)
            val nearbyGiftProductView = ProductViewHolder(nearbyGiftView)
            nearbyGiftProductView.logoView.visibility = View.VISIBLE
            nearbyGiftProductView.descriptionView.visibility = View.VISIBLE
            nearbyGiftProductView.titleView.setText(R.string.nearby_gifts)
            nearbyGiftProductView.descriptionView.setText(R.string.nearby_gifts_description)
            nearbyGiftProductView.logoView.setImageResource(R.drawable.i_hotspot)
            nearbyGiftProductView.logoView.setColorFilter(
                AppRoot.getInstance().appContext.resources.getColor(
                    R.color.pressreader_main_green
                )
            )
            nearbyGiftProductView.itemView.setOnClickListener(
                SwitchedClickListener(0, this)
            )
            // Find Access section can be disabled by configuration
            val appConfiguration =
                AppRoot.getInstance().appConfiguration
            nearbyGiftView.visibility = if (appConfiguration.paymentConfig.isEnabled) View.VISIBLE else View.GONE

            val signInView = inflate.findViewById<View>(R.id.product_sign_in)
            val signInProductView = ProductViewHolder(signInView)
            signInProductView.logoView.visibility = View.VISIBLE
            signInProductView.descriptionView.visibility = View.VISIBLE
            signInProductView.titleView.setText(R.string.sing_in)
            signInProductView.descriptionView.setText(R.string.sing_in_description)
            signInProductView.logoView.setImageResource(R.drawable.ic_user)
            signInProductView.logoView.setColorFilter(
                AppRoot.getInstance().appContext.resources.getColor(
                    R.color.pressreader_main_green
                )
            )
            signInProductView.itemView.setOnClickListener(
                SwitchedActionClickListener(0, this)
            )
            // Uses the same rule as setupSignIn, but hides only the sign-in row itself.
            signInView.visibility = if (isSignInRequired()) View.VISIBLE else View.GONE
            inflate
        }

        // Applies window-inset adjustment to whichever layout was chosen.
        view.adjustForInsets()

        // Observed with viewLifecycleOwner, so LiveData stops delivering events once the view is
        // destroyed and resumes for a new view.
        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            when (it) {
                is PurchaseEvent.DownloadAvailableNewspaper -> {
                    // Events that need an IdleTimeoutActivity host are dropped when the activity
                    // is of another type or missing.
                    val activity = activity as? IdleTimeoutActivity ?: return@observe
                    it.launchDownloadAvailable(activity)
                }
                is PurchaseEvent.OpenAvailableNewspaper -> {
                    val activity = activity as? IdleTimeoutActivity ?: return@observe
                    it.launchOpenAvailable(activity)
                }
                is PurchaseEvent.OpenPaymentConfirmation -> {
                    it.openPaymentConfirmation(dialogRouter)
                }
                is PurchaseEvent.StartOrder -> {
                    // The presenter is created once and kept for later orders. If the host is not
                    // an IdleTimeoutActivity, it stays null and the order event is skipped.
                    if (dialog == null) {
                        dialog = (activity as? IdleTimeoutActivity)?.let { AppRoot.getInstance()
                            .createPresenter(it) }
                    }
                    val presenter = dialog
                    if (presenter != null) {
                        // The pending callback wraps the event and is set before fillOrderHelper
                        // runs, so it is already in place when the order helper is filled.
                        presenter.pendingCallback = BooleanRequestAdapter(it)
                        it.fillOrderHelper(presenter)
                    }
                }
                is PurchaseEvent.Finish -> dismissWithResult(it.code, null)
                is PurchaseEvent.OpenScreen -> {
                    val data = it.args
                    val screen = it.screen
                    val requestCode = it.requestCode
                    // Only registration and authorization screens open from here; any other screen
                    // value is ignored.
                    when (screen) {
                        PurchaseEvent.AccountScreen.RegisterAccount -> {
                            AppRoot.getInstance().navigationController
                                .showRegistration(dialogRouter, data, requestCode)
                        }
                        PurchaseEvent.AccountScreen.AuthorizeAccount -> {
                            AppRoot.getInstance()
                                .navigationController
                                .showAuthorizationWithRequest(dialogRouter, data, requestCode)
                        }
                        else -> Unit
                    }
                }
                is PurchaseEvent.ShowNetworkError -> {
                    // No dialog is shown when the fragment is finishing. Retry hands the event
                    // back through its callback, and cancel goes through a callback bound to this
                    // fragment.
                    if (!isFinishing) {
                        val retryCallback = NetworkErrorRetryCallback(it)
                        val cancelCallback = NetworkErrorCancelCallback(this)
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(R.string.error_contacting_server)
                            .setPositiveButton(R.string.btn_retry, PositiveClickListener(retryCallback))
                            .setNegativeButton(R.string.btn_cancel, NegativeClickListener(cancelCallback))
                            .show()
                    }
                }
                is PurchaseEvent.SelectService -> {
                    // The service picker is also skipped while finishing, and the chosen service
                    // is returned through a callback that wraps the event.
                    if (!isFinishing) {
                        ServiceDialog.showServiceSelectDialog(
                            requireActivity(),
                            it.allServices as ArrayList<Service>,
                            ServiceCallbackLambda(it)
                        )
                    }
                }
                // Dismiss, NoOp, Empty and the thumbnail metrics request ask nothing of this screen.
                else -> Unit
            }
        }

        // Emissions without data are ignored. The progress bar exists only in the purchase layout,
        // hence the isInitialized check. Each emission with data rebuilds all rows through
        // showData.
        viewModel.issuesState.observe(viewLifecycleOwner) {
            val result = it.data ?: return@observe
            if (::progressBar.isInitialized) progressBar.visibility = View.GONE
            productList.visibility = View.VISIBLE
            showData(result)
        }

        return view
    }

    /**
     * Releases the trial presenter, clears the disposables, and cleans and dismisses any order
     * dialog. The dialog field itself keeps its presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptionHandle?.dispose()
        subscriptionHandle = null

        disposables2.clear()

        dialog?.apply {
            clean()
            dismissDialog()
        }
    }
}
