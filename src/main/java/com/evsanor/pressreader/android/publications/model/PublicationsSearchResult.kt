/*
 * Bundles one publication search outcome: the filter applied, the issues wrapped in a download
 * Resource, and the country, category and language lists, with regions and customCategories
 * optional and null by default.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import app.downloads.Resource

data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<Issue>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null,
    val customCategories: List<Category>? = null
)
