/*
 * Glide module that sets a 30,000 ms HTTP timeout as the default for requests that do not set
 * their own.
 */
package com.evsanor.pressreader.android.app_oem.graphics.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class OemAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
            .set(com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.TIMEOUT, 30_000)
        // Default request options used for the app's requests
        builder.setDefaultRequestOptions(requestOptions)
    }
}
