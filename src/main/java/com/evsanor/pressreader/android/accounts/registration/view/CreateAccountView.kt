/*
 * Builds the create-account form as a LinearLayout that inflates its own layout. A single initView
 * pass, shared by all constructors, sets up the agreement text, the marketing opt-in boxes and the
 * sign-up button. Whether a cookie policy URL is configured decides which agreement text shows and
 * whether sign-up starts disabled behind a cookie checkbox. A sign-up-mode XML attribute hides the
 * credential fields and the button. When the current subscription's country is unknown, it is
 * fetched asynchronously, and updateEmailPreferences pre-checks the opt-ins for US users; that
 * fetch is held in a CompositeDisposable that is disposed on detach.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import app.more.FunctionConsumerAdapter
import android.content.Context
import android.text.Html
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog2.SubscriptionApi
import app.purchase.ClickHandler
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable
import app.utils.hide
import app.utils.show
import io.reactivex.internal.functions.Functions
import java.util.Locale
import listeners.BackToSignInListener
import listeners.CookieCheckListener
import app.downloads.SubscriptionInfo
import app.di5.AppRoot
import io.reactivex.internal.observers.ConsumerSingleObserver as ConsumerObserver
import io.reactivex.internal.operators.single.SingleObserveOn as ObserveOnSingle
import app.calrilor.handlers.NewspaperUtils
import android.text.method.LinkMovementMethod
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers

class CreateAccountView : LinearLayout {
    private var emailPromoContainer: View? = null

    interface CreateAccountListener {
        fun onSignUpClicked();
        fun onBackToSignIn();
    }

    private val appConfiguration = AppRoot.instance().appConfig()
    lateinit var signUpButton: Button
    private lateinit var userAgreeText: TextView
    private lateinit var userAgreeText2: TextView

    /**
     * Set only through setListener, because the setter is private; it stays null until then.
     */
    var listener: CreateAccountListener? = null
        private set
    private val disposables = CompositeDisposable()


    private lateinit var userEmailPromo: CheckBox
    private lateinit var userEmailNewsDigest: CheckBox
    private lateinit var cookiePolicy: CheckBox

    /**
     * Code-only construction passes null attrs, so sign-up mode is always off for views created
     * this way.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    /**
     * Only the exact string "US" checks both opt-ins. Any other value, including "us", "" or null,
     * leaves them as they are, and this method never unchecks them. It must run after initView,
     * since the boxes are lateinit.
     */
    fun updateEmailPreferences(country: String?) {
        if ("US" == country) {
            userEmailPromo.isChecked = true
            userEmailNewsDigest.isChecked = true
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Reads the boolean at index 0 of the CreateAccountView styleable and defaults to false
        // when attrs or the attribute is missing. The TypedArray is recycled right after the read.
        val isOnSignUpMode = attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.CreateAccountView)
            val signUpMode = array.getBoolean(0, false)
            array.recycle()
            signUpMode
        } ?: false

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.create_account_view, this)

        signUpButton = findViewById(R.id.create_account_process_button)
        userAgreeText = findViewById(R.id.user_agree_text)
        userAgreeText2 = findViewById(R.id.user_agree_text2)
        cookiePolicy = findViewById(R.id.cb_cookie_policy)


        // A null or an empty cookie policy URL both select the plain agreement text with no
        // checkbox.
        val isCookiePolicyEnabled = !appConfiguration.aboutInfoSettings.cookiePolicyUrl.isNullOrEmpty()
        if (isCookiePolicyEnabled) {
            userAgreeText.hide()
            userAgreeText2.show()
            cookiePolicy.show()

            // Without LinkMovementMethod the links inside the HTML text would render but
            // would not respond to taps.
            userAgreeText2.movementMethod = LinkMovementMethod.getInstance()
            userAgreeText2.text = Html.fromHtml(
                getLocalizedString(R.string.registration_agree_text)
            )

            cookiePolicy.movementMethod = LinkMovementMethod.getInstance()
            cookiePolicy.text = Html.fromHtml(
                getLocalizedString(R.string.registration_agree_text2)
            )

            // Sign-up starts disabled in this branch; the CookieCheckListener attached next is
            // what reacts to the checkbox.
            signUpButton.isEnabled = false
            cookiePolicy.setOnCheckedChangeListener(CookieCheckListener(this))
        } else {
            userAgreeText.show()
            userAgreeText2.hide()
            cookiePolicy.hide()

            userAgreeText.movementMethod = LinkMovementMethod.getInstance()
            // The parsed HTML is cast to Spannable so its link spans can be changed in place to
            // drop the underline before the text is set.
            userAgreeText.text = (Html.fromHtml(
                getLocalizedString(R.string.registration_agree_text)
            ) as Spannable).apply { URLSpanNoUnderline.removeUnderline(this) }
        }

        findViewById<View>(R.id.back_to_sign_in).setOnClickListener(
            BackToSignInListener(
                this
            )
        )

        userEmailPromo = findViewById(R.id.user_email_promo)
        // Each opt-in label has two lines: the title, a <br/>, then the description inside a font
        // tag colored with secondary_text_dark. The promotions description has the app name
        // substituted into its format string.
        userEmailPromo.text = Html.fromHtml(java.lang.String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
            getLocalizedString(R.string.offers_and_promotions),
            resources.getColor(android.R.color.secondary_text_dark),
            resources.getString(R.string.offers_and_promotions_description).format(
                resources.getString(R.string.app_name)
            )))

        userEmailNewsDigest = findViewById(R.id.user_email_newsdigest)
        userEmailNewsDigest.text = Html.fromHtml(java.lang.String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
            getLocalizedString(R.string.news_digest),
            resources.getColor(android.R.color.secondary_text_dark),
            getLocalizedString(R.string.news_digest_description)
        ))

        signUpButton.setOnClickListener(
            ClickHandler(
                1,
                this
            )
        )

        emailPromoContainer = findViewById(R.id.email_promo_container)

        // Sign-up mode hides the header, email, password, sign-up button and first agreement text.
        if (isOnSignUpMode) {
            findViewById<View>(R.id.new_user_header).hide()
            findViewById<View>(R.id.user_email).hide()
            findViewById<View>(R.id.user_pwd).hide()
            signUpButton.hide()
            userAgreeText.hide()

            val mainFrameView = findViewById<View>(R.id.main_frame_view)
            // Layouts that have main_frame_view only lose that view's padding. Otherwise the email
            // promo container is shown and main_frame's padding is cleared, so main_frame must
            // exist in that case.
            when {
                mainFrameView != null -> {
                    mainFrameView.setPadding(0, 0, 0, 0)
                }
                else -> {
                    emailPromoContainer?.show()
                    findViewById<View>(R.id.main_frame).setPadding(0, 0, 0, 0)
                }
            }
        }

        val mediaService = NewspaperUtils.currentService()
        // The status lookup and the US pre-check are skipped in sign-up mode and when there is no
        // current service.
        if (!isOnSignUpMode && mediaService != null) {
            val status = mediaService.subscriptionInfo

            // The subscription status is loaded only when the country is not yet known. The result
            // is delivered on the main thread, and errors are ignored so the opt-ins stay as they are.
            if (status == null || status.country == null) {
                val observable = ObserveOnSingle(
                    SubscriptionApi.fetchSubscriptionStatusAsync(mediaService),
                    UiSchedulers.mainThread()
                )

                val observer = ConsumerObserver(
                    FunctionConsumerAdapter(UserSubscriptionHandler()),
                    Functions.emptyConsumer<Throwable>()
                )
                observable.subscribe(observer)
                // Kept in disposables so onDetachedFromWindow cancels a fetch that is still in
                // flight.
                disposables.add(observer)
            }

            // Applies any country already known right away. With none it passes "", which never
            // matches "US", so the boxes change only if the async result later reports US.
            updateEmailPreferences(mediaService.subscriptionInfo?.country ?:"")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing a CompositeDisposable is final: anything added to it afterwards is disposed at
        // once.
        disposables.dispose()
    }

    fun setListener(listener: CreateAccountListener) {
        this.listener = listener;
    }

    /**
     * Strings are resolved through the application context from AppRoot, not through this view's
     * context.
     */
    fun getLocalizedString(id: Int) = AppRoot.instance().context.getString(id)

    /**
     * An inner class so it can reach updateEmailPreferences on the owning view.
     * FunctionConsumerAdapter wraps it so it can act as the observer's success consumer.
     */
    internal open inner class UserSubscriptionHandler : (Any?) -> Unit {

        override fun invoke(userSubscriptionStatus: Any?) {
            // The untyped result is cast to SubscriptionInfo; any other type throws a
            // ClassCastException here.
            updateEmailPreferences((userSubscriptionStatus as SubscriptionInfo).country)
        }
    }
}
