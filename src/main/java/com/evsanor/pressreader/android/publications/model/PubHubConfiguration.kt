/*
 * Chooses the publication hub's section layout, either from a built-in list or from lazily parsed
 * raw JSON resources. pubHubConfiguration returns oem_explorer when the OEM settings enable the
 * explorer, and otherwise returns default. oem_home is loaded only when it is read directly.
 * isPromoteLocals checks a single section type against whichever configuration is active at the
 * time of the call.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.theborneopost.android.R

import app.di5.AppRoot

import streams.IoUtils

data class PubHubConfiguration(
    val items: List<Section>
) {
    companion object {
        /**
         * Any sort, compact, qualify, outline or promoteLocals value not given here falls back to
         * the defaults declared by Section itself.
         */
        val default: PubHubConfiguration =
            PubHubConfiguration(
                listOf(
                    Section(Type.DalraVanBanner),
                    Section(Type.Recommended, sort = Sort.Order),
                    Section(Type.HotSpot, sort = Sort.Order),
                    Section(Type.MyPublications, sort = Sort.Date, compact = true),
                    Section(Type.TopNewspapers, sort = Sort.Rate),
                    Section(Type.TopMagazines, sort = Sort.Rate),
                    Section(Type.Books, sort = Sort.Rate, qualify = true, outline = true),
                    Section(Type.Puzzles, sort = Sort.Rate, qualify = true),
                    Section(Type.LinkedServices, sort = Sort.Alpha),
                    Section(Type.RecentlyRead, sort = Sort.Date),
                    Section(Type.CategoryButtons, sort = Sort.Alpha, promoteLocals = false),
                    Section(Type.Categories, sort = Sort.Rate)
                )
            )

        /**
         * The resource is read and parsed on first access, and a parse failure is thrown from that
         * access.
         */
        val oem_explorer: PubHubConfiguration by lazy {
            AppRoot.getInstance().appContext.resources.openRawResource(R.raw.pubhub_config)
                .use {
                    parse(IoUtils.readStream(it).toString())
                }
        }

        val oem_home: PubHubConfiguration by lazy {
            AppRoot.getInstance().appContext.resources.openRawResource(R.raw.home_config)
                .use {
                    parse(IoUtils.readStream(it).toString())
                }
        }

        val pubHubConfiguration: PubHubConfiguration get() {
            // The flag is read on every access, so a change to the OEM settings switches
            // configurations without a restart.
            return if (AppRoot.getInstance().appConfiguration.oemSettings.explorerEnabled) {
                oem_explorer
            } else default
        }

        fun isPromoteLocals(type: Type): Boolean {
            // The lookup uses the first section of the given type. The result is false when no
            // section matches or its flag isn't true, so CategoryButtons in default gives false.
            return pubHubConfiguration.items.find { it.type == type }
                ?.promoteLocals == true
        }

        // Accepts either a single section object or an array of sections
        fun parse(json: String): PubHubConfiguration {
            // Only the first character decides the shape: "{" means one object, wrapped in a
            // single-item list, and anything else is parsed as an array.
            return if (json.isEmpty()) {
                PubHubConfiguration(emptyList())
            } else if (json.startsWith("{")) {
                PubHubConfiguration(listOf(
                    Gson().fromJson(json, Section::class.java))
                )
            }
            else {
                val typeToken = object : TypeToken<List<Section>>() {}
                PubHubConfiguration(Gson().fromJson(json, typeToken.type))
            }
        }
    }
}
