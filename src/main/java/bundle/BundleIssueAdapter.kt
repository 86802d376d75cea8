/*
 * Shows a list of issue thumbnails in a RecyclerView. Each bound row builds a ThumbnailCacheKey.
 * Document issues build it from the configured name and document path; other issues build it from
 * a pair resolved against baseUrl. Glide then loads that key into the row's ImageView with rounded
 * corners.
 */
package bundle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import app.downloads.ThumbnailLoader as ThumbnailFetcher
import app.imageloader.SizeSnapper
import app.loader.ThumbnailCacheKey
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as PublicationsSearchRepository
import articles2.ConfigLoader
import app.ui2.RecyclingAdapter
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.theborneopost.android.R

class BundleIssueAdapter(
        val context: Context,
        val issues: List<Issue>,
        val baseUrl: String,
        val imageSize: Int
) : RecyclingAdapter<RecyclerView.ViewHolder>() {

    inner class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.ivThumbnail)
    }

    override fun getItemCount() = issues.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates IssueViewHolder.
        val x = holder as IssueViewHolder
        val issue = issues[position]
        val cacheKey: ThumbnailCacheKey
        if (issue.publicationType == Issue.PublicationType.Document) {
            val path = ConfigLoader.get().value?.name
            // For example, config name files, documentPath /a.pdf and cid 42 give the key parts
            // files/a.pdf and ?42.
            cacheKey = ThumbnailCacheKey.create(String.format("%s%s", path, issue.documentPath), "?" + issue.cid)

        } else {
            // Other issues resolve a pair against baseUrl, with imageSize snapped to a size
            // bucket; a null pair passes null for both key parts.
            val pair = ThumbnailFetcher().resolve(baseUrl,
                    ThumbnailFetcher.Params(
                            issue.cid, 1, issue.issueDate, issue.issueVersion, issue.expungeVersion,
                            SizeSnapper.snapToSizeBucket(imageSize)))
            cacheKey = ThumbnailCacheKey.create(pair?.first, pair?.second)
        }

        Glide.with(x.itemView)
                .load(cacheKey)
                .transform(PublicationsSearchRepository(DisplayUtils.dpToPx(4)))
                .into(x.thumbnail)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(context)
                .inflate(R.layout.item_bundle_issue, parent, false)
        return IssueViewHolder(v)

    }
}
