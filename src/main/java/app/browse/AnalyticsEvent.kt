package app.browse

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import app.article2.Article
import app.library.LibraryItem

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Each enum below keeps a value string separate from its constant name, so renaming a constant
 * leaves its value unchanged; ShareTarget has names only.
 */
interface AnalyticsEvent {
   fun onAppOpened()

   fun onPermissionAction(action: PermissionAction)

   fun onArticleNavigated(navigationType: String, direction: String, article: Article, songId: Article?, isFullscreen: Boolean)

   fun onPageChanged(i: Int)

   fun onArticleView(context: Activity, article: Article)

   fun onLibraryItemOpened(context: Activity, newspaper: LibraryItem, data: String?)

   fun onCopy(copy: String)

   fun onTranslationFlow(isStarted: Boolean, to: String, from: String, flowType: TranslationFlowType)

   fun onContextShown(context: FragmentActivity)

   fun onSelection(selection: String)

   fun onAppClosed()

   fun onPathChanged(context: FragmentActivity, path: String)

   fun onCancel()

   fun onSearchTerm(context: FragmentActivity, term: String, contextName: SourceScreen)

   fun onArticleLoaded(context: FragmentActivity, article: Article)

   fun onSyncStarted()

   fun onActivityResume(context: Activity)

   fun onNetworkChanged(available: Boolean)

   fun onTranslationDone(to: String, from: String, flowType: TranslationFlowType)

   fun onArticleAdded(article: Article)

   /**
    * Here to comes before from, the reverse of trackNavigation and trackArticleSwitch.
    */
   fun onIssueEvent(issueCid: String, issueDate: String, to: String, from: String)

   fun onSyncChanged(enabled: Boolean)

   fun onQuery()

   fun onIssueOpened(newspaper: Issue)

   fun onContextStart(context: FragmentActivity)

   fun onContextEnd(context: FragmentActivity)

   fun onSearchStart()

   fun onCardAction(card: AnalyticsSection, action: AnalyticsAction, context: AnalyticsCategory)

   fun onSearchEnd()

   fun onServiceCall(service: Service, method: String)

   fun onLanguageChanged(from: String, to: String)

   fun onPurchase(amount: Double, currency: String)

   fun onIssueAvailable(newspaper: Issue)

   fun onCollectionChanged(context: FragmentActivity, collection: Collection)

   fun onItemClicked(item: PurchaseItem, issue: Issue?)

   fun onPageLoaded()

   fun onMethodCalled(method: String)

   fun onSettingsOpened(context: FragmentActivity)

   fun onPermissionChanged(permission: String, isGranted: Boolean)

   fun onContextPaused(context: FragmentActivity)

   fun onLogout()

   fun onIssueSelected(newspaper: Issue, isFirstLaunch: Boolean)

   fun onContextCreated(context: FragmentActivity)

   fun onContextDestroyed(context: FragmentActivity)

   fun onContentViewed(content: ShareTarget, title: String)

   fun onLibraryItemSelected(item: LibraryItem)

   fun onLogin()

   fun onSectionViewed(section: String)

   fun onSessionEnd()

   fun onIssueDetails(data: Issue?)

   fun onContextResumed(context: FragmentActivity)

   fun onContextStarted(context: FragmentActivity)

   fun onLibraryItemEvent(snapshot: LibraryItem?)

   fun onLibraryItemLaunched(context: Activity, newspaper: LibraryItem)

   fun onIssueChanged(newspaper: Issue)

   fun onItemEvent(item: PurchaseItem, issue: Issue?)

   fun onDataReset()

   fun onAdLoaded()

   fun onSyncDone()

   fun onContentSelected(contentId: String, contentName: String)

   fun onSearchStarted(context: Activity, term: String)

   fun onSearchResult(context: Activity, type: String, term: String)

   fun onIssueContext(context: FragmentActivity, newspaper: Issue)

   fun onLibraryItemUpdated(item: LibraryItem?)

   fun onAppResumed()

   fun onContextDetached(context: FragmentActivity)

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
      fun trackItemEvent(item: LibraryItem, ) {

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
