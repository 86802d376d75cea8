/*
 * Chrome client that swaps the web view for a fullscreen container while a page shows a custom
 * view, and swaps back when it hides.
 */
package io

import android.view.View
import android.webkit.WebChromeClient
import com.evsanor.pressreader.android.oem.databinding.FragmentWebVideoBinding

class FullscreenChromeClient(private val binding: FragmentWebVideoBinding) : WebChromeClient() {
    override fun onHideCustomView() {
        binding.fullscreenView.visibility = View.GONE
        binding.webview.visibility = View.VISIBLE
        // Removing all children drops the custom view added in onShowCustomView.
        binding.fullscreenView.removeAllViews()
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        binding.fullscreenView.visibility = View.VISIBLE
        binding.webview.visibility = View.GONE
        binding.fullscreenView.addView(view)
    }
}
