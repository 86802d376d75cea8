/*
 * Shows a picked article image in a black, title-less dialog holding a swipeable gallery of all
 * the given images, opened at the picked one; a null pick does nothing.
 */
package app.collectiondialog

import android.app.Dialog
import com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager
import com.evsanor.pressreader.android.reading.simple.ArticleImages
import gallery.ImagePagerAdapter
import app.article2.Article2

class ArticleImagesCallback(
    val holder: CommentThreadAdapter.CommentViewHolder,
    images: ArrayList<Article2>,
) : ArticleImages.OnImageSelectedListener {

    val images: List<Article2> = images

    override fun onImageSelected(article: Article2?) {
        article?.let {
            val dlg = Dialog(holder.itemView.context, android.R.style.Theme_Black_NoTitleBar)
            val gallery = ArticleGalleryViewPager(holder.itemView.context, null)
            dlg.setContentView(gallery)
            gallery.adapter = ImagePagerAdapter(images, gallery, null)
            // indexOf finds the first equal entry in images, or gives -1 if the picked article is
            // not in the list.
            var index = images.indexOf(it)
            gallery.currentItem = index
            dlg.show()
        }
    }
}
