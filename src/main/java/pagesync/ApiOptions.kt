/*
 * Holds one mutable, nullable page list, which is null until assigned.
 */
package pagesync

import app.article2.Page

/** The pages parsed from an activation response, shared by PageStartListener and PageInsertListener. */
class ApiOptions {
    var pages: ArrayList<Page>? = null
}
