/*
 * Inflates the bookmark layout into itself and gives its owner the avatar, username, text and
 * "more" views through read-only getters for the owner to fill. The avatar is released when this
 * view detaches from the window.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.theborneopost.android.R

class SocialInfoBookmark(context: Context) : LinearLayout(context) {
    /**
     * These are assigned once in init from the inflated layout, so the getters return the same
     * views for the life of this view.
     */
    private val avatar: AvatarView
    private val username: TextView
    private val text: TextView
    private val moreText: TextView

    val imgAvatar: AvatarView
        get() = avatar

    val txtMore: TextView
        get() = moreText

    val txtText: TextView
        get() = text

    val txtUsername: TextView
        get() = username

    init {
        // Inflated into this layout; the getters expose these views to the owner.
        val view = LayoutInflater.from(context).inflate(R.layout.article_socialinfo_bookmark, this, true)
        avatar = view.findViewById(R.id.avatar)
        username = view.findViewById<View>(R.id.username) as TextView
        view.findViewById<View>(R.id.post_date) as TextView
        text = view.findViewById<View>(R.id.text) as TextView
        moreText = view.findViewById<View>(R.id.text_more) as TextView
    }

    override fun onDetachedFromWindow() {
        // Releases the avatar before the detach completes.
        avatar.release()
        super.onDetachedFromWindow()
    }
}
