/*
 * A library section header with one mutable expanded flag, false at first.
 */
package oemflow

import app.catalog.items.LibrarySection

/** The header of the OEM home's RSS section; expanded while one page or fewer is shown. */
class RssSectionItem(type: LibrarySection.Type) : LibrarySection(type) {
    var expanded = false
}
