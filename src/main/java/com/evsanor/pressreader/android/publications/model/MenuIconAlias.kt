/*
 * Names the icons a configured menu item may ask for. Each value is its constant's name in lower
 * case; e.g. WEATHER1 holds "weather1", so the configured string and the constant stay one to one.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * The icon names a configured menu item may give; value is the name as the menu configuration
 * writes it.
 */
enum class MenuIconAlias(val value: String) {
    HOME("home"),
    FOR_YOU("for_you"),
    CATALOG("catalog"),
    PRINT_EDITION("print_edition"),
    LIBRARY("library"),
    MORE("more"),
    ACCOUNT("account"),
    SUBSCRIPTIONS("subscriptions"),
    WEBVIEW("webview"),
    VIDEO("video"),
    HOTSPOT("hotspot"),
    SETTINGS("settings"),
    ABOUT("about"),
    CUSTOMER_SUPPORT("customer_support"),
    SEND_FEEDBACK("send_feedback"),
    HELP("help"),
    PUZZLES("puzzles"),
    PODCASTS("podcasts"),
    WEATHER1("weather1"),
    WEATHER2("weather2"),
    SPORTS("sports"),
    FINANCIAL("financial"),
    OBITUARIES("obituaries")
}
