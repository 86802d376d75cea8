/*
 * Declares an abstract BaseDatabase subtype that adds no members of its own.
 */
package com.lanvinix.pressreader.android.data.database

import persistence.BaseDatabase

abstract class CatalogDatabase : BaseDatabase()
