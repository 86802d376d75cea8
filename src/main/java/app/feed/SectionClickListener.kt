/*
 * Opens the home feed section for one tag through the carousel holder's listener. It does nothing
 * once the holder has been unbound.
 */
package app.feed

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.article2.Tag as SectionTag

class SectionClickListener(val owner: InterestsCarouselHolder, val tag: SectionTag) : View.OnClickListener {
    override fun onClick(p0: View) {
        val holder = owner
        val sectionTag = tag
        holder.listener?.openHomeFeedSection(HomeFeedSection(sectionTag))
    }
}
