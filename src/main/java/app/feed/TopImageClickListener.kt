/*
 * Handles a click on a preview's top image. A LinkImage opens its link URL with an ACTION_VIEW
 * intent. Any other image forwards the click to the holder's whole item view.
 */
package app.feed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.article2.Article2 as ArticleImage
import model.LinkImage

class TopImageClickListener(
    val topImage: ArticleImage,
    val image: ImageView,
    val holder: ArticlePreviewViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (topImage is LinkImage) {
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from the image view's context even when
            // that context is not an Activity.
            image.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(topImage.link.url)
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            holder.itemView.callOnClick()
        }
    }
}
