package app.browse

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import app.article2.Article
import app.library.DisplayMode

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Each enum below keeps a value string separate from its constant name, so renaming a constant
 * leaves its value unchanged; ShareTarget has names only.
 */
interface AnalyticsEvent {
   fun onSessionEnd()

   fun trackPermissionResult(action: PermissionAction)

   fun trackArticleSwitch(from: String, to: String, source: Article, target: Article, enabled: Boolean)

   fun trackPageView(page: Int)

   fun openArticleView(activity: Activity, item: Article)

   fun openIssueView(activity: Activity, displayMode: DisplayMode, key: String)

   fun trackSearch(query: String)

   fun trackDownloadToggle(enabled: Boolean, issueDate: String, id: String, source: TranslationFlowType)

   fun onFragmentAttached(fragment: FragmentActivity)

   fun trackEvent(name: String)

   fun onAppPause()

   fun trackFragmentTitle(source: FragmentActivity, title: String)

   fun onAppResume()

   fun trackScreenView(source: FragmentActivity, name: String, screen: SourceScreen)

   fun trackArticleOpen(source: FragmentActivity, item: Article)

   fun trackPage()

   fun onActivityCreated(activity: Activity)

   fun trackNotificationToggle(enabled: Boolean)

   fun trackDownloadAction(action: String, sourceArea: String, type: TranslationFlowType)

   fun trackArticleSave(item: Article)

   /**
    * Here to comes before from, the reverse of trackNavigation and trackArticleSwitch.
    */
   fun trackIssueOpen(issueCid: String, issueDate: String, to: String, from: String)

   fun trackOfflineMode(enabled: Boolean)

   fun onPurchaseStart()

   fun trackCatalogOpen(item: Issue)

   fun onFragmentCreated(fragment: FragmentActivity)

   fun onFragmentStarted(fragment: FragmentActivity)

   fun onPurchaseComplete()

   fun trackCardAction(card: AnalyticsSection, action: AnalyticsAction, context: AnalyticsCategory)

   fun onSignIn()

   fun trackServiceUse(item: Service, domain: String)

   fun trackContentView(contentId: String, contentName: String)

   fun trackPrice(price: Double, currency: String)

   fun trackCatalogSelect(issue: Issue)

   fun trackCollectionOpen(source: FragmentActivity, item: Collection)

   fun trackPurchase(item: PurchaseItem, issue: Issue)

   fun onSignOut()

   fun trackTab(title: String)

   fun onFragmentLoaded(fragment: FragmentActivity)

   fun trackFlagChange(name: String, newValue: Boolean)

   fun onFragmentShown(fragment: FragmentActivity)

   fun onError()

   fun trackFavoriteChange(item: Issue, isNewFavorite: Boolean)

   fun onFragmentHidden(fragment: FragmentActivity)

   fun onFragmentStopped(fragment: FragmentActivity)

   fun trackShare(target: ShareTarget, bodyId: String)

   fun trackItemView(item: DisplayMode)

   fun onReset()

   fun trackSourceChange(path: String)

   fun onLoadComplete()

   fun trackCatalogClick(issue: Issue)

   fun onFragmentViewDestroyed(fragment: FragmentActivity)

   fun onFragmentDestroyed(fragment: FragmentActivity)

   fun trackItemClick(item: DisplayMode)

   fun openItem(activity: Activity, item: DisplayMode)

   fun trackCatalogItem(issue: Issue)

   fun trackPurchaseStart(item: PurchaseItem, issue: Issue)

   fun onRefresh()

   fun onDismiss()

   fun onSync()

   fun trackNavigation(from: String, to: String)

   fun openUrl(activity: Activity, name: String)

   fun trackSearchEvent(context: Activity, type: String, term: String)

   fun trackCatalogView(source: FragmentActivity, issue: Issue)

   fun trackItemEvent(item: DisplayMode)

   fun onRetry()

   fun onFragmentDetached(fragment: FragmentActivity)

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


   /**
    * These values contain spaces and capitals, unlike the snake_case values of TranslationFlowType
    * and PurchaseType.
    */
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
      fun trackItemEvent(item: DisplayMode, ) {

      }

      @JvmStatic
      fun trackContentEvent(contentId: String, contentName: String) {
      }

      @JvmStatic
      fun trackSwitchEvent(from: String, to: String) {
      }

      /**
       * trackFlowEvent and trackNavigationEvent take the same parameters in the same to-then-from
       * order.
       */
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
       * Not a constructor parameter, so every item has quantity 1; it still takes part in equals,
       * hashCode and toString.
       */
      val quantity: Int = 1

      override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is PurchaseItem) return false
         if (itemId != other.itemId) return false
         if (itemName != other.itemName) return false
         if (itemCategory != other.itemCategory) return false
         // Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0 differs
         // from -0.0, matching Double.hashCode.
         if (price.compareTo(other.price) != 0) return false
         if (currency != other.currency) return false
         if (quantity != other.quantity) return false
         if (value.compareTo(other.value) != 0) return false
         if (isPremium != other.isPremium) return false
         // offerPosition and offerText are mutable yet count here, so changing them while the item
         // sits in a hash set or as a map key breaks lookup.
         if (offerPosition != other.offerPosition) return false
         if (offerText != other.offerText) return false
         return true
      }

      override fun hashCode(): Int {
         var result = itemId.hashCode()
         result = 31 * result + itemName.hashCode()
         result = 31 * result + itemCategory.hashCode()
         result = 31 * result + price.hashCode()
         result = 31 * result + currency.hashCode()
         // quantity is already an Int, so it is added directly without hashCode.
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

   /**
    * ForYou and Publications share their value strings with AnalyticsCategory; Newspaper's value
    * differs from its name.
    */
   @Suppress("unused")
   enum class SourceScreen(val value: String) {
      ForYou("For You"),
      Publications("Publications"),
      OnboardingInterest("Onboarding Interests"),
      Newspaper("Issue replica");

   }
}
