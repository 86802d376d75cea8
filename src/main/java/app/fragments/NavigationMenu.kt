/*
 * Builds the navigation menu data: a table from icon-alias keys to pairs of drawable ids, and a
 * table from item keys to DefaultMenuItem entries whose actions route through the given Navigator.
 * resolveIcon serves string keys, treating names with a custom_ prefix as drawable resources and
 * all others as lookups in icons. Each action takes the hosting RouterFragment, a service, a
 * hideToolbar flag and a URL, and MenuItemClickListener runs it on click. icons must be
 * initialised before navItems, which reads it while being built.
 */
package app.fragments

import android.content.Context
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.publications.model.MenuIconAlias
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.theborneopost.android.R
import app.router.NavigationBarController.NavigationButton
import app.router.Navigator

class NavigationMenu(
  val navigation: Navigator
) {
  /**
   * Returns null for a non-custom key that is missing from icons; a custom key never yields null.
   */
  fun resolveIcon(
    context: Context,
    key: String
  ): CachedFeed? {
    // Custom icons are looked up as drawable resources by name
    return if (key.startsWith("custom_")) {
      // Strips only a trailing .xml, so both custom_star.xml and custom_star resolve to the
      // resource name custom_star.
      val resourceName = key.removeSuffix(".xml")
      // getIdentifier returns 0 when no drawable has that name, which gives a CachedFeed of two
      // zero ids rather than null; the same id fills both slots.
      val id = context.resources.getIdentifier(resourceName, "drawable", context.packageName)
      CachedFeed(id, id)
    } else {
      icons[key]
    }
  }

  /**
   * Unlike resolveIcon, a missing alias fails fast with IllegalArgumentException, so if any
   * navItems entry uses an alias with no icons entry, constructing NavigationMenu throws.
   */
  fun getIconForAlias(alias: MenuIconAlias): CachedFeed {
    return icons[alias.value] ?: throw IllegalArgumentException(
      "Icon with ${alias.name} alias does not exist"
    )
  }

  /**
   * Keyed by MenuIconAlias.value so that string keys passed to resolveIcon and enum aliases share
   * one table. Most of the 23 entries repeat one drawable in both slots; only HOME, FOR_YOU,
   * LIBRARY and ACCOUNT give a distinct filled drawable second.
   */
  val icons = mapOf(
    MenuIconAlias.HOME.value to CachedFeed(R.drawable.ic_home, R.drawable.ic_home_filled),
    MenuIconAlias.FOR_YOU.value to CachedFeed(
      R.drawable.ic_homefeed,
      R.drawable.ic_homefeed_filled
    ),
    MenuIconAlias.CATALOG.value to CachedFeed(R.drawable.ic_search, R.drawable.ic_search),
    MenuIconAlias.PRINT_EDITION.value to CachedFeed(
      R.drawable.ic_print_edition,
      R.drawable.ic_print_edition
    ),
    MenuIconAlias.LIBRARY.value to CachedFeed(R.drawable.ic_mylibrary, R.drawable.ic_mylibrary_filled),
    MenuIconAlias.MORE.value to CachedFeed(R.drawable.ic_more, R.drawable.ic_more),
    MenuIconAlias.ACCOUNT.value to CachedFeed(R.drawable.ic_account, R.drawable.ic_account_filled),
    MenuIconAlias.SUBSCRIPTIONS.value to  CachedFeed(R.drawable.ic_monetization, R.drawable.ic_monetization),
    MenuIconAlias.WEBVIEW.value to CachedFeed(R.drawable.ic_more_online_view, R.drawable.ic_more_online_view),
    MenuIconAlias.VIDEO.value to CachedFeed(R.drawable.ic_video_menu, R.drawable.ic_video_menu),
    MenuIconAlias.SETTINGS.value to CachedFeed(R.drawable.ic_settings_black_24dp, R.drawable.ic_settings_black_24dp),
    MenuIconAlias.WEATHER1.value to CachedFeed(R.drawable.ic_weather_1, R.drawable.ic_weather_1),
    MenuIconAlias.WEATHER2.value to CachedFeed(R.drawable.ic_weather_2, R.drawable.ic_weather_2),
    MenuIconAlias.SEND_FEEDBACK.value to CachedFeed(R.drawable.ic_feedback, R.drawable.ic_feedback),
    MenuIconAlias.CUSTOMER_SUPPORT.value to CachedFeed(R.drawable.ic_customer_service, R.drawable.ic_customer_service),
    MenuIconAlias.ABOUT.value to CachedFeed(R.drawable.ic_info_new, R.drawable.ic_info_new),
    MenuIconAlias.HOTSPOT.value to CachedFeed(R.drawable.i_hotspot, R.drawable.i_hotspot),
    MenuIconAlias.HELP.value to CachedFeed(R.drawable.ic_menu_help, R.drawable.ic_menu_help),
    MenuIconAlias.SPORTS.value to CachedFeed(R.drawable.ic_menu_sports, R.drawable.ic_menu_sports),
    MenuIconAlias.FINANCIAL.value to CachedFeed(R.drawable.ic_menu_financial, R.drawable.ic_menu_financial),
    MenuIconAlias.OBITUARIES.value to CachedFeed(R.drawable.ic_menu_obituaries, R.drawable.ic_menu_obituaries),
    MenuIconAlias.PODCASTS.value to CachedFeed(R.drawable.ic_menu_podcasts, R.drawable.ic_menu_podcasts),
    MenuIconAlias.PUZZLES.value to CachedFeed(R.drawable.ic_menu_puzzles, R.drawable.ic_menu_puzzles)
  )

  /**
   * Must stay below icons: Kotlin runs property initialisers in declaration order, so if the two
   * were swapped, getIconForAlias here would read icons before it was set and fail on
   * construction.
   */
  val navItems = mapOf(
    "HOME" to DefaultMenuItem(
      R.id.tab_home,
      NavigationButton.HOME,
      R.string.navigation_home,
      getIconForAlias(MenuIconAlias.HOME),
      { fragment, _, _, _ -> navigation.showHomeFeed(fragment) }
    ),
    "CATALOG" to DefaultMenuItem(
      R.id.tab_local_store,
      NavigationButton.LOCAL_STORE,
      R.string.catalog_title,
      getIconForAlias(MenuIconAlias.CATALOG),
      { fragment, _, _, _ -> navigation.showHome(fragment) }
    ),
    "LIBRARY" to DefaultMenuItem(
      R.id.tab_my_library,
      NavigationButton.MY_LIBRARY,
      R.string.navigation_my_library,
      getIconForAlias(MenuIconAlias.LIBRARY),
      { fragment, _, _, _ -> navigation.onNavigationReady(fragment) }
    ),
    "MORE" to DefaultMenuItem(
      R.id.tab_more,
      NavigationButton.MORE,
      R.string.navigation_more,
      getIconForAlias(MenuIconAlias.MORE),
      { fragment, _, _, _ -> navigation.openMainScreen(fragment) }
    ),
    "HOTSPOT" to DefaultMenuItem(
      R.id.tab_cyvevan,
      NavigationButton.HOTSPOT_MAP,
      R.string.hotspots,
      getIconForAlias(MenuIconAlias.HOTSPOT),
      { fragment, _, _, _ -> navigation.showHotspotSearch(fragment, null) }
    ),
    "ACCOUNT" to DefaultMenuItem(
      R.id.button_account,
      NavigationButton.ACCOUNTS,
      R.string.settings_my_account,
      getIconForAlias(MenuIconAlias.ACCOUNT),
      { fragment, service, hideToolbar, url ->
        if (!url.isNullOrEmpty()) {
          // A non-empty url sends the account item to the external web viewer instead of the
          // in-app details screen; if the fragment is null, the viewer is passed a null activity.
          navigation.launchExternalWebViewer(fragment?.activity, url)
        } else {
          // Uses the same pop-then-replace order as CustomerServiceAction; service?.id can put a
          // null service_id into the bundle.
          fragment?.popToRoot()
          val article = AccountDetailsFragment().apply {
            arguments = bundleOf(
              "service_id" to service?.id,
              "need_show_avatar" to true,
              "hide_toolbar" to hideToolbar
            )
          }
          fragment?.replaceFragmentIfAdded(article)
        }
      }
    ),
    "WEBVIEW" to DefaultMenuItem(
      R.id.button_online_view,
      NavigationButton.WEBVIEW,
      R.string.description,
      getIconForAlias(MenuIconAlias.WEBVIEW),
      { fragment, _, _, url -> navigation.launchExternalWebViewer(fragment?.activity, url) }
    ),
    "SETTINGS" to DefaultMenuItem(
      R.id.button_settings,
      null,
      R.string.more_settings,
      getIconForAlias(MenuIconAlias.SETTINGS),
      { fragment, _, hideToolbar, _ ->
        fragment?.popToRoot()
        // The stack is popped even when hideToolbar is true, but settings open only when it is
        // false, and MenuItemClickListener always passes false.
        if (!hideToolbar) navigation.showSettings(fragment)
      }
    ),
    "SEND_FEEDBACK" to DefaultMenuItem(
      R.id.button_feedback,
      null,
      R.string.more_send_us_feedback,
      getIconForAlias(MenuIconAlias.SEND_FEEDBACK),
      FeedbackDialogAction
    ),
    "CUSTOMER_SUPPORT" to DefaultMenuItem(
      R.id.button_customer_service,
      null,
      R.string.customer_service,
      getIconForAlias(MenuIconAlias.CUSTOMER_SUPPORT),
      CustomerServiceAction
    ),
    "ABOUT" to DefaultMenuItem(
      R.id.button_about,
      null,
      R.string.more_about,
      getIconForAlias(MenuIconAlias.ABOUT),
      { fragment, _, _, _ ->
        fragment?.popToRoot()
        // The about screen comes from the navigator's fragment factory and is added with the
        // navigator's route options for that fragment, unlike the other replace calls in this
        // menu, which pass only the fragment.
        val aboutFragment: AboutFragment = navigation.fragmentFactory.createAboutFragment()
        fragment?.replaceFragmentIfAdded(aboutFragment, navigation.routeOptions(aboutFragment))
      }
    ),
    "VIDEO" to DefaultMenuItem(
      R.id.tab_video,
      NavigationButton.VIDEO,
      R.string.tab_videos,
      getIconForAlias(MenuIconAlias.VIDEO),
      { fragment, _, _, _ ->
        fragment?.popToRoot()
        // Unlike LIBRARY, which calls onNavigationReady without popping, VIDEO first pops to root
        // and then calls onFragmentReady with the same fragment.
        navigation.onFragmentReady(fragment)
      }
    )
  )
}
