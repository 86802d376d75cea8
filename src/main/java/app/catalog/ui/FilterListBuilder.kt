/*
 * Builds the list of filter buttons for a catalog. It adds one button per stored publication type,
 * optional book and puzzle buttons, a free-titles button, and one button per country that has
 * titles under the base filter. Each button carries a clone of the base filter narrowed to its
 * type, view mode or country, and its position field holds a title count. Countries come, in
 * priority order, from the current status, reachable social profiles and favorite titles, with a
 * device fallback. A repeated country keeps its first place.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.country
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.catalog3.Country
import app.db2.BaseDao
import app.db2.CountryNameComparator
import app.db2.LocalizedNameComparator
import app.db2.NewspaperProvider
import app.di5.AppRoot
import app.downloads.UserSocialProfile
import app.profile.ProfileRepository
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import app.logging.Logger2
import java.text.Collator
import java.util.Collections
import java.util.Locale

object FilterListBuilder {
    /**
     * Blocks the calling thread on database queries and on one profile fetch per reachable
     * service.
     */
    @JvmStatic
    fun buildFilters(
        excludeFreeTitleType: Boolean,
        baseFilter: NewspaperFilter,
        profileRepository: ProfileRepository,
        buildBooksType: Boolean,
        buildGamesType: Boolean
    ): ArrayList<FilterButtonItem> {
        // The initial capacity of 3 is only a hint; the list grows to hold every type, free and
        // country button.
        val filterList = ArrayList<FilterButtonItem>(3)
        // Clearing selection also changes the caller's filter, and every clone below is made
        // afterwards, so no button inherits a selection.
        baseFilter.selection = null

        // Type, book and game buttons are only offered when the base filter is not already limited
        // to one publication type.
        if (baseFilter.publicationType == null) {
            val provider = AppRoot.getInstance().getBooksProvider()
            val typeCountList = ArrayList<NewspaperProvider.TypeCount>()

            // The service constraint starts the WHERE clause, and appendFilterConditions adds the
            // base filter's own conditions to sb and their bind arguments to args.
            val constraint = NewspaperProvider.buildServiceConstraint(baseFilter.getServiceIds(), "newspapers.service_id")
            val sb = StringBuilder(constraint)
            val args = ArrayList<String>()

            // Number of titles for each publication type
            provider.appendFilterConditions(baseFilter, sb, args)
            // Each row is one stored type with its count of distinct titles; for example, rows (0,
            // 12) and (1, 5) give two buttons with positions 12 and 5.
            val cursor = BaseDao.rawQuery(
                "SELECT newspapers.type, count(DISTINCT newspapers.cid) FROM newspapers WHERE " + sb + " GROUP BY newspapers.type",
                args.toTypedArray()
            )
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        try {
                            val itemCount = NewspaperProvider.TypeCount()
                            // The stored type is an enum ordinal. An out-of-range value throws
                            // here, and the catch below logs it and skips only that row.
                            itemCount.type = Issue.PublicationType.values()[cursor.getInt(0)]
                            itemCount.count = cursor.getInt(1)
                            typeCountList.add(itemCount)
                        } catch (e: Exception) {
                            Logger2.logException(e)
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading it throws.
                    cursor.close()
                }
            }
            val collator = Collator.getInstance()
            // Secondary strength compares letters and accents but not case, so letter case never
            // decides the order of the localized type names.
            collator.strength = Collator.SECONDARY
            Collections.sort(typeCountList, LocalizedNameComparator(collator))

            for (value in typeCountList) {
                val localizedName = value.type.localizedName
                val item = FilterButtonItem(1, localizedName)
                item.filter = baseFilter.clone().apply {
                    publicationType = value.type
                    setTitle(localizedName)
                    // Only the newspaper type gets its own screen code; every other counted type
                    // is reported as magazines.
                    screenCode =
                        if (value.type == Issue.PublicationType.Newspaper)
                            "newspapers"
                        else
                            "magazines"
                }
                // Position holds the title count for this type, not an index.
                item.position = value.count
                filterList.add(item)
            }

            // Book and puzzle buttons are added whenever requested, with no count query, so their
            // position stays 0.
            if (buildBooksType) {
                val localizedName = Issue.PublicationType.Book.localizedName
                val item = FilterButtonItem(1, localizedName)
                item.filter = baseFilter.clone().apply {
                    publicationType = Issue.PublicationType.Book
                    setTitle(localizedName)
                    screenCode = "books"
                }
                item.position = 0
                filterList.add(item)
            }
            if (buildGamesType) {
                val localizedName = Issue.PublicationType.Puzzle.localizedName
                val item = FilterButtonItem(1, localizedName)
                item.filter = baseFilter.clone().apply {
                    publicationType = Issue.PublicationType.Puzzle
                    setTitle(localizedName)
                    screenCode = "games"
                }
                item.position = 0
                filterList.add(item)
            }
        }

        // The free button uses freeFilter itself as its filter and only appears when at least one
        // title matches in free view mode.
        if (!excludeFreeTitleType) {
            val freeFilter: NewspaperFilter = baseFilter.clone()
            freeFilter.viewMode = NewspaperFilter.ViewMode.Free
            val count = AppRoot.getInstance().getBooksProvider()
                .countNewspapers(freeFilter)
            if (count > 0) {
                val title = AppRoot.getInstance().appContext
                    .getString(R.string.free_titles_20char_max)
                val item = FilterButtonItem(1, title)
                item.filter = freeFilter
                item.position = count
                freeFilter.setTitle(title)
                freeFilter.screenCode = "free"
                filterList.add(item)
            }
        }

        // Insertion order sets the order of the country buttons, and the set drops repeated codes,
        // so a country added from an earlier source keeps that place.
        val countryCodes = LinkedHashSet<String>()

        // The current status country goes first, and only when it passes the ISO code check.
        if (Country.isIsoCountryCode(AppRoot.getInstance().getWidgets().currentStatus.currentCountry)) {
            countryCodes.add(AppRoot.getInstance().getWidgets().currentStatus.currentCountry.lowercase(Locale.getDefault()))
        }

        // blockingGet waits for each profile in turn. A failure for one service is logged, and the
        // loop moves on to the next service.
        for (service in AppRoot.getInstance().getSharing().filterReachable(false)) {
            try {
                val userSocialProfile =
                    profileRepository.getProfile(service, false, false).blockingGet() as UserSocialProfile?
                if (userSocialProfile != null && Country.isIsoCountryCode(userSocialProfile.userRegisteredCountry)) {
                    countryCodes.add(
                        userSocialProfile.userRegisteredCountry!!.lowercase(Locale.getDefault())
                    )
                }
            } catch (e: Exception) {
                val logger = Logger2.instance
                logger.setTag("BannerDataBuilder")
                logger.error(e, "Error getting user social profile: ")
            }
        }

        // Countries of the favourite titles
        val favoritesProvider = AppRoot.getInstance().getBooksProvider()
        // A fresh favorites filter is used here, so the base filter's conditions do not narrow
        // which favorite countries are found.
        val favoritesFilter = NewspaperFilter(NewspaperFilter.ViewMode.Favorites)
        val favoritesCountries = ArrayList<Country>()
        val favoritesConstraint = NewspaperProvider.buildServiceConstraint(favoritesFilter.getServiceIds(), "newspapers.service_id")
        val favoritesSb = StringBuilder(favoritesConstraint)
        val favoritesArgs = ArrayList<String>()
        favoritesProvider.appendFilterConditions(favoritesFilter, favoritesSb, favoritesArgs)
        // A query failure is logged, and favoritesCountries keeps whatever rows were read before
        // it.
        try {
            val countryCursor = BaseDao.rawQuery(
                " SELECT iso_code, name, count(distinct newspapers.cid) counter  FROM countries C  INNER JOIN newspapers ON newspapers.country_iso_code=C.iso_code WHERE " + favoritesSb + " GROUP BY iso_code",
                favoritesArgs.toTypedArray()
            )
            if (countryCursor != null) {
                try {
                    val isoCodeIndex = countryCursor.getColumnIndex("iso_code")
                    val nameIndex = countryCursor.getColumnIndex("name")
                    val counterIndex = countryCursor.getColumnIndex("counter")
                    while (countryCursor.moveToNext()) {
                        val isoCode = countryCursor.getString(isoCodeIndex)
                        val name = countryCursor.getString(nameIndex)
                        val counter = countryCursor.getInt(counterIndex)
                        favoritesCountries.add(Country(counter, isoCode, name))
                    }
                } finally {
                    countryCursor.close()
                }
                val countryCollator = Collator.getInstance()
                countryCollator.strength = Collator.SECONDARY
                // Sorted by name here, then sorted again below with SwitchComparator(0). The
                // second sort is stable, so names stay as the tie-breaker.
                Collections.sort(favoritesCountries, CountryNameComparator(countryCollator))
            }
        } catch (e: Exception) {
            Logger2.logException(e)
        }
        Collections.sort(favoritesCountries, SwitchComparator(0))
        // Favorite countries are added after the profile countries, in their sorted order.
        for (country in favoritesCountries) {
            countryCodes.add(country.isoCode.lowercase(Locale.getDefault()))
        }

        // The device fallback only runs when no source gave a code. It tries the network country
        // from the telephony service, then the locale's country when that is empty.
        if (countryCodes.isEmpty()) {
            val telephonyManager: TelephonyManager? =
                AppRoot.getInstance().appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

            var isoCountryCode = telephonyManager?.networkCountryIso ?: ""

            if (TextUtils.isEmpty(isoCountryCode)) {
                isoCountryCode =
                    AppRoot.getInstance().appContext.getResources().getConfiguration().locale.country
            }
            val country = if (!TextUtils.isEmpty(isoCountryCode))
                Country(0L, "Unknown", isoCountryCode.lowercase(Locale.getDefault()))
            else
                null
            if (country != null) {
                countryCodes.add(country.isoCode.lowercase(Locale.getDefault()))
            }
        }

        // Empty codes are skipped. A button is built only when the Country made from the code,
        // with no name passed, has a non-empty name.
        for (countryCode in countryCodes) {
            if (!TextUtils.isEmpty(countryCode)) {
                val country = Country(0, countryCode, null)
                if (!TextUtils.isEmpty(country.name)) {
                    val item = FilterButtonItem(2, country.name)
                    item.filter = baseFilter.clone().apply {
                        this.country = country
                        setTitle(country.name)
                        screenCode = "country." + country.isoCode
                        setOrigin(baseFilter.origin)
                    }
                    // Each country button is counted with its full filter and dropped when no
                    // title matches. Countries with no titles under the base filter never show.
                    item.position = AppRoot.getInstance().getBooksProvider()
                        .countNewspapers(item.filter)
                    if (item.position > 0) {
                        filterList.add(item)
                    }
                }
            }
        }

        return filterList
    }
}
