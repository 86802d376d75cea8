/*
 * Declares the contract an analytics tracker implements to record app events, such as screen
 * views, purchases, sign-ins, translation toggles, connectivity changes and app lifecycle. It also
 * declares the enums and the purchase item type that those calls take as arguments. Methods with
 * an empty default body are optional, so an implementation overrides only those it reports. Every
 * method without a body must be implemented. Most enums carry a value string beside each constant,
 * and PurchaseItem is a value holder whose equality and hash cover all of its fields.
 */
package app.browse

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import app.article2.Article
import app.library.LibraryItem

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

interface AnalyticsEvent {
   fun onCartOpened()

   /**
    * Optional; the default ignores the event. The action is one of PRESENTED, ALLOWED or DENIED.
    */
   fun trackPermission(permission: PermissionAction) {}

   /**
    * previousArticle is nullable, so implementations must handle a move with no prior article.
    */
   fun trackArticleNavigation(navigationType: String, direction: String, article: Article, previousArticle: Article?, isReplica: Boolean)

   fun trackIssueDateChanged(age: Int)

   fun trackCommentsList(context: Activity, article: Article)

   fun trackReplica(context: Activity, newspaper: LibraryItem, label: String?)

   fun trackSignUp(method: String)

   /**
    * The translation calls take a flowType saying where the translation was triggered: a
    * downloaded article, a downloaded issue or settings.
    */
   fun trackTranslationToggle(isEnabled: Boolean, source: String, target: String, flowType: TranslationFlowType) {}

   fun trackLatestNewsScreen(context: FragmentActivity)

   fun trackSettings(section: String)

   fun onAdClicked()

   fun trackCatalog(context: FragmentActivity, path: String)

   fun onNetworkChanged()

   fun trackSearchResults(context: FragmentActivity, term: String, searchContext: SourceScreen)

   fun trackArticleText(context: FragmentActivity, article: Article)

   fun onSessionStart()

   fun trackSignInScreen(context: Activity)

   fun onOfflineChanged(isOnline: Boolean)

   fun trackTranslation(source: String, target: String, flowType: TranslationFlowType) {}

   fun trackArticle(article: Article) {}

   fun trackCanOfferAutoTranslation(canOffer: Boolean) {}

   fun trackAutoTranslationDisabled(to: String, from: String, flowType: TranslationFlowType) {}

   fun trackCustom(issueCid: String, issueDate: String, to: String, from: String) {}

   fun onAutoLoginChanged(enabled: Boolean)

   fun onAppStart()

   fun trackFavoriteRemoved(newspaper: Issue)

   fun trackLatestIssuesScreen(context: FragmentActivity)

   fun trackDownloaded(context: FragmentActivity)

   fun onSettingsClosed()

   /**
    * A banner event combines three enums: which card it was, what the user did with it, and on
    * which screen category it happened.
    */
   fun trackBanner(card: AnalyticsSection, action: AnalyticsAction, context: AnalyticsCategory)

   fun onSettingsOpened()

   fun trackLogin(service: Service, method: String)

   fun trackLinkClicked(url: String, label: String) {}

   fun trackPurchase(value: Double, currency: String)

   fun trackFavoriteAdded(newspaper: Issue)

   fun trackBookmarks(context: FragmentActivity, collection: Collection)

   /**
    * issue is nullable here and in trackAddToCart and trackViewItemList, so those calls must work
    * without an issue.
    */
   fun trackViewItem(item: PurchaseItem, issue: Issue?)

   fun onDownloadsOpened()

   fun trackMainMenu(selection: String)

   fun trackPublicationDetailsScreen(context: FragmentActivity)

   fun trackSettingToggle(value: String, enabled: Boolean) {}

   fun trackExpiredFreeTrialScreen(context: FragmentActivity)

   fun trackAccounts()

   fun trackAutoDownloadSwitched(newspaper: Issue, isEnabled: Boolean)

   fun trackWelcomeScreen(context: FragmentActivity)

   fun trackCyveVan(context: FragmentActivity)

   fun trackShared(content: ShareTarget, title: String)

   fun trackPublicationOpened(libraryItem: LibraryItem) {}

   fun onNotificationOpened()

   fun trackSearch(term: String) {}

   fun onAppStop()

   fun trackViewItemList(issue: Issue?)

   fun trackSupplementScreen(context: FragmentActivity)

   fun trackSplashScreen(context: FragmentActivity)

   /**
    * The library item is nullable both here and in onLibraryItemChanged.
    */
   fun onLibraryItemOpened(libraryItem: LibraryItem?)

   /** The user has opened ten issues (reported once); trackers that record it override this. */
   fun onTenIssuesOpened() {}

   fun trackIssueFlow(context: Activity, newspaper: LibraryItem)

   fun trackListen(newspaper: Issue)

   fun trackAddToCart(item: PurchaseItem, issue: Issue?)

   fun trackSignUpScreen()

   fun trackAllPaymentOptions()

   fun trackSignInForm()

   fun trackNamedEvent(name: String, value: String) {}

   fun trackSearchActivated(context: Activity, term: String)

   fun trackSearchDropdown(context: Activity, type: String, term: String)

   fun trackIssueOrder(context: FragmentActivity, newspaper: Issue)

   fun onLibraryItemChanged(libraryItem: LibraryItem?)

   fun trackSignupForm()

   fun trackFreeTrialScreen(context: FragmentActivity)

   @Suppress("unused")
   enum class TranslationFlowType(val value: String) {
      DOWNLOADED_ARTICLE("downloaded_article"),
      DOWNLOADED_ISSUE("downloaded_issue"),
      SETTINGS("settings")

   }

   @Suppress("unused")
   enum class PermissionAction(val value: String) {
      PRESENTED("presented"),
      ALLOWED("allowed"),
      DENIED("denied")

   }


   @Suppress("unused")
   enum class AnalyticsSection(val value: String) {
      PremiumTrial("Premium Trial"),
      HotSpotServices("HotSpot Services"),
      Personalization("Personalization"),
      PersonalizationCompleted("Personalization Completed"),
      Books("Books");
   }

   @Suppress("unused")
   enum class AnalyticsAction(val value: String) {
      Close("close"),
      Proceed("proceed"),
      Presented("presented")
   }

   @Suppress("unused")
   enum class AnalyticsCategory(val value: String) {
      ForYou("For You"),
      Publications("Publications"),
      Accounts("Accounts")
   }

   object TrackingEvents {
      @JvmStatic
      fun trackCardEvent(card: AnalyticsSection, action: AnalyticsAction, context: AnalyticsCategory, ) {

      }

      @JvmStatic
      fun trackPermissionEvent(action: PermissionAction, ) {

      }

      @JvmStatic
      fun trackItemEvent(item: LibraryItem, ) {

      }

      @JvmStatic
      fun trackContentEvent(contentId: String, contentName: String) {
      }

      @JvmStatic
      fun trackSwitchEvent(from: String, to: String) {
      }

      @JvmStatic
      fun trackFlowEvent(to: String, from: String, flowType: TranslationFlowType) {
      }

      @JvmStatic
      fun trackNavigationEvent(to: String, from: String, flowType: TranslationFlowType) {
      }

      @JvmStatic
      fun trackCopyEvent(copy: String) {

      }

      @JvmStatic
      fun trackIssueEvent(issueCid: String, issueDate: String, to: String, from: String) {
      }


      @JvmStatic
      fun trackPermissionRequest(permission: String) {
      }

      @JvmStatic
      fun trackSearchEvent(context: Activity, type: String, term: String) {
      }

      @JvmStatic
      fun trackArticleAdded(article: Article) {
      }
   }

   class PurchaseItem @JvmOverloads constructor(
      val itemId: String,
      val itemName: String,
      val itemCategory: PurchaseType,
      val price: Double,
      val currency: String,
      val value: Double,
      val isPremium: Boolean,
      var offerPosition: Int? = null,
      var offerText: String? = null,

   ) {
      /**
       * quantity is not a constructor parameter, so it is 1 on every instance and never makes two
       * items differ.
       */
      val quantity: Int = 1

      override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is PurchaseItem) return false
         if (itemId != other.itemId) return false
         if (itemName != other.itemName) return false
         if (itemCategory != other.itemCategory) return false
         // Doubles are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0. This
         // matches how Double.hashCode treats them below.
         if (price.compareTo(other.price) != 0) return false
         if (currency != other.currency) return false
         if (quantity != other.quantity) return false
         if (value.compareTo(other.value) != 0) return false
         if (isPremium != other.isPremium) return false
         // offerPosition and offerText are var but still take part in equals and hashCode.
         // Reassigning them after the item is stored as a hash key changes its hash.
         if (offerPosition != other.offerPosition) return false
         if (offerText != other.offerText) return false
         return true
      }

      override fun hashCode(): Int {
         // Uses the usual 31-multiplier fold over the same fields, in the same order, as equals.
         // Nullable fields contribute 0 when null.
         var result = itemId.hashCode()
         result = 31 * result + itemName.hashCode()
         result = 31 * result + itemCategory.hashCode()
         result = 31 * result + price.hashCode()
         result = 31 * result + currency.hashCode()
         result = 31 * result + quantity
         result = 31 * result + value.hashCode()
         result = 31 * result + isPremium.hashCode()
         result = 31 * result + (offerPosition?.hashCode() ?: 0)
         result = 31 * result + (offerText?.hashCode() ?: 0)
         return result
      }

      override fun toString(): String =
         "PurchaseItem(itemId=$itemId, itemName=$itemName, itemCategory=$itemCategory, price=$price, currency=$currency, quantity=$quantity, value=$value, isPremium=$isPremium, offerPosition=$offerPosition, offerText=$offerText)"
   }

   @Suppress("unused")
   enum class PurchaseType(val value: String) {
      Subscription("subscription"),
      SingleCopy("single_copy"),
      Unknown("unknown")
   }

   @Suppress("unused")
   enum class ShareTarget {
      Article,
      Issue,
      Comment,
      Campaign
   }

   @Suppress("unused")
   enum class SourceScreen(val value: String) {
      ForYou("For You"),
      Publications("Publications"),
      OnboardingInterest("Onboarding Interests"),
      Newspaper("Issue replica");

   }
}
