/*
 * Loads a nav bar menu from a raw JSON resource and splits its items between the visible bar and
 * an overflow list. The resource is parsed once, on the first read of navBarItems or foldedItems.
 * Both getters return null when the OEM build params say no config exists, and otherwise read the
 * integer max from resources on every call. navBarItems takes the first max-1 unfolded items and
 * adds a MORE entry. foldedItems holds the remaining unfolded items and then all folded ones, so
 * the two lists together cover every configured item.
 */
package com.evsanor.pressreader.android.publications.model

import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.theborneopost.android.R

import app.di5.AppRoot

import streams.IoUtils

data class NavBarConfiguration(
    val items: List<MenuItem>
) {
    companion object {
        /**
         * The lazy delegate opens and parses the resource only on first access, and the getters
         * reach it only after isConfigExists passes.
         */
        private val config by lazy {
            AppRoot.getInstance().appContext.resources.openRawResource(R.raw.app_menu)
                    .use {
                        parse(IoUtils.readStream(it).toString())
                    }
        }

        internal fun parse(json: String): NavBarConfiguration {
            // An empty resource gives a configuration with no items instead of being passed to
            // Gson.
            return if (json.isEmpty()) {
                NavBarConfiguration(emptyList())
            } else {
                val typeToken = object : TypeToken<List<MenuItem>>() {}
                NavBarConfiguration(Gson().fromJson(json, typeToken.type))
            }
        }

        // Unfolded items that don't fit into the nav bar, followed by all folded items
        val foldedItems: List<MenuItem>?
            get() {
                return if (isConfigExists()) {
                    val context = AppRoot.getInstance().appContext
                    val maxItemsRes = TypedValue()
                    context.resources.getValue(R.integer.max_nav_bar_items, maxItemsRes, true)
                    // With resolveRefs set to true, the integer resource value ends up in the data
                    // field.
                    val max = maxItemsRes.data

                    return mutableListOf<MenuItem>().apply {
                        // For example, with max 5 and seven unfolded items, drop(4) leaves the
                        // last three, which are exactly the ones navBarItems leaves out.
                        addAll(this@Companion.config.items.filter { !it.isFolded }.drop(max - 1))
                        addAll(this@Companion.config.items.filter { it.isFolded })
                    }
                } else null
            }

        // One slot of the nav bar is kept for the "more" item
        val navBarItems: List<MenuItem>?
            get() {
                return if (isConfigExists()) {
                    val context = AppRoot.getInstance().appContext
                    val maxItemsRes = TypedValue()
                    context.resources.getValue(R.integer.max_nav_bar_items, maxItemsRes, true)
                    val max = maxItemsRes.data

                    return mutableListOf<MenuItem>().apply {
                        // With max 5, take(4) keeps four unfolded items and MORE fills the fifth
                        // slot, so the bar never holds more than max entries.
                        addAll(this@Companion.config.items.filter { !it.isFolded }.take(max - 1))
                        add(MenuItem(MenuItemType.MORE, null, null, null, false))
                    }
                } else null
            }

        fun isConfigExists(): Boolean {
            return AppRoot.getInstance().appConfiguration.oemBuildParams.isNavBarConfigExists
        }
    }
}
