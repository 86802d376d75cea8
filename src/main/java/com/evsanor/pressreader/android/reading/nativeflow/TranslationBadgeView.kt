/*
 * Inflates a badge that reports translation progress: a spinner and a translating label while
 * loading, a translated label on success, and nothing otherwise. Clicks go to the inner badge
 * container. The mode decides whether the image is toggled along with those states.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.downloads.Resource
import com.evsanor.theborneopost.android.R

class TranslationBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    enum class Mode {
        AUTO_TRANSLATION,
        DEFAULT
    }

    /**
     * Only AUTO_TRANSLATION lets showTranslationState change the image. In DEFAULT the image stays
     * as it was last set, which is hidden after init.
     */
    var mode = Mode.DEFAULT

    private val badgeContainer: View
    private val textView: AppCompatTextView
    private val imageView: ImageView

    private val progressBar: ProgressBar

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_translation_badge, this, true)
        badgeContainer = view.findViewById(R.id.badge_container)
        textView = view.findViewById(R.id.text_view)
        imageView = view.findViewById(R.id.image_view)
        imageView.isVisible = false
        progressBar = view.findViewById(R.id.progress_bar)
        progressBar.isVisible = false

        imageView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    /**
     * Routes the listener to the inner container, so the outer layout itself never gets one.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        badgeContainer.setOnClickListener(listener)
    }

    /**
     * For example, Success(true) shows the translated label and hides the spinner. Success(false),
     * errors and any other state hide the whole badge and leave the inner views as they were.
     */
    fun showTranslationState(initiated: Resource<Boolean>) {
        when (initiated) {
            is Resource.Loading -> {
                if (mode == Mode.AUTO_TRANSLATION) imageView.isVisible = false
                progressBar.isVisible = true
                textView.text = context.getString(R.string.translation_badge_translating)
                visibility = View.VISIBLE
            }
            is Resource.Success -> {
                if (initiated.data) {
                    if (mode == Mode.AUTO_TRANSLATION) imageView.isVisible = true
                    progressBar.isVisible = false
                    textView.text = context.getString(R.string.translation_badge_translated)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            else -> visibility = View.GONE
        }
    }
}
