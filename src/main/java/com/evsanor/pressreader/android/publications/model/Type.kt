/*
 * Names the section kinds a hub configuration can pick; a Section whose json gives no type is All.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * The kind of a section of the publications hub (read by name from the hub configuration).
 */
enum class Type {
    All,
    Books,
    Categories,
    CategoryButtons,
    DalraVanBanner,
    HotSpot,
    LinkedServices,
    MyPublications,
    Puzzles,
    RecentlyRead,
    Recommended,
    TopMagazines,
    TopNewspapers,
    Video
}
