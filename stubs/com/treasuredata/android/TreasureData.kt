// Stand-in for the TreasureData Android SDK (no registry here serves it): only the members that the
// app calls. Events are kept per database.table with the appended fields; with no TreasureData
// endpoint reachable from here, uploadEvents() keeps them queued.
package com.treasuredata.android

import android.content.Context
import android.os.Build
import java.util.Locale
import java.util.UUID

class TreasureData private constructor(private val context: Context, val apiKey: String) {
    private var database: String? = null
    private var table: String? = null
    private var appendUniqId = false
    private var appendModel = false
    private var appendApp = false
    private var appendLocale = false
    /**
     * A new random id each time an instance is made; the SDK keeps its uuid across app starts.
     */
    private val uniqId = UUID.randomUUID().toString()
    val queuedEvents = mutableMapOf<String, MutableList<Map<String, Any?>>>()

    fun setDefaultDatabase(name: String?) { database = name }
    fun setDefaultTable(name: String?) { table = name }
    fun enableAutoAppendUniqId() { appendUniqId = true }
    fun enableAutoAppendModelInformation() { appendModel = true }
    fun enableAutoAppendAppInformation() { appendApp = true }
    fun enableAutoAppendLocaleInformation() { appendLocale = true }

    fun addEvent(tableName: String?, record: Map<String, Any?>) {
        val event = record.toMutableMap()
        if (appendUniqId) event["td_uuid"] = uniqId
        if (appendModel) event["td_model"] = Build.MODEL
        if (appendApp) event["td_app_id"] = context.packageName
        if (appendLocale) event["td_locale"] = Locale.getDefault().toString()
        queuedEvents.getOrPut("$database.${tableName ?: table}") { mutableListOf() }.add(event)
    }

    fun uploadEvents() {
        // no TreasureData endpoint here: the events stay queued
    }

    companion object {
        private var instance: TreasureData? = null
        var encryptionKey: String? = null
            private set
        var loggingEnabled = true
            private set

        @JvmStatic fun initializeEncryptionKey(key: String?) { encryptionKey = key }
        @JvmStatic fun disableLogging() { loggingEnabled = false }
        @JvmStatic fun initializeSharedInstance(context: Context, apiKey: String) { instance = TreasureData(context, apiKey) }
        @JvmStatic fun sharedInstance(): TreasureData = checkNotNull(instance) { "initializeSharedInstance was not called" }
    }
}
