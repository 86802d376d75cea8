package com.evsanor.pressreader.android.publications.model

/**
 * The regions of a country or category, under a title.
 */
class RegionsInfo(val title: String, val regions: List<Region>)
