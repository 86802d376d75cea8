/*
 * Models the entries of the featured area as a closed set of three cases, so a when over
 * DocumentResponse can cover every case without an else branch. DocumentInfo nests its sections,
 * their pages and each page's linked elements and areas, and FeaturedSectionDto.toModel builds the
 * sections. Publication carries catalogue fields and its latest issue. EmptyDocument carries no
 * data.
 */
package featured.dto

import java.util.Date

/** One entry of the featured area: a document, a publication, or an empty slot (a banner). */
sealed class DocumentResponse {

    /** A featured document: its sections of pages, each page with linked elements. */
    data class DocumentInfo(
        @JvmField val id: String,
        @JvmField val title: String,
        @JvmField val photoUrl: String?,
        @JvmField val dataId: String?,
        @JvmField val buyCopies: Int?,
        @JvmField val thumbnail: Thumbnail?,
        @JvmField val items: List<FeaturedFormat?>?
    ) : DocumentResponse() {

        /**
         * Every field is nullable, so a thumbnail may come without a size or an image id.
         */
        data class Thumbnail(val width: Int?, val height: Int?, val imageId: String?)

        /** A section of the document. */
        data class FeaturedFormat(val id: String?, val title: String?, val type: String?, val pages: List<Page?>?) {

            /**
             * Only imageId and the elements list may be null; the page number and size are always
             * present.
             */
            data class Page(val pageNumber: Int, val width: Int, val height: Int, val imageId: String?, val elements: List<Element>?)

            data class Element(val url: String, val type: String, val areas: List<Area>)

            /**
             * Position and size of a linked area on the page, held as doubles.
             */
            data class Area(val x: Double, val y: Double, val width: Double, val height: Double)
        }
    }

    data class Publication(
        val id: Int?,
        val cid: String?,
        val type: String?,
        val displayName: String?,
        val displayNameLang: String?,
        val slug: String?,
        val language: String?,
        val isSupplement: Boolean?,
        val isFree: Boolean?,
        val isSmart: Boolean?,
        val rank: Int?,
        val latestIssue: LatestIssue?,
        val categories: List<Int>?,
        val countries: List<String>?
    ) : DocumentResponse() {

        data class LatestIssue(val issueDate: Date?, val firstPage: FirstPage?) {
            data class FirstPage(val width: Int?, val height: Int?)
        }
    }

    object EmptyDocument : DocumentResponse()
}
