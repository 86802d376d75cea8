/*
 * Stores a loaded masthead on the given issue and maps it to an image request of the fixed size.
 * The constructor flag decides whether the white or the colour image ID is used.
 */
package app.issues

import app.catalog3.CoverImage
import com.evsanor.pressreader.android.core.catalog.Issue

class MastheadImageLambda(
    private val publication: Issue,
    private val useWhite: Boolean,
    private val size: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val mastheadInfo = p1 as CoverImage
        publication.masthead = mastheadInfo
        val imageId = if (useWhite) mastheadInfo.whiteImageId else mastheadInfo.colorImageId
        return CoverImage.Factory.create(size, imageId)
    }
}
