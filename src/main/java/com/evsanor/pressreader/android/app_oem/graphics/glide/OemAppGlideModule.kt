package com.evsanor.pressreader.android.app_oem.graphics.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.e_2
import com.bumptech.glide.module.AppGlideModule
import l9.h_2

class OemAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // The option is set to 30_000 on the default request options that apply to every Glide
        // request unless a request overrides it.
        val requestOptions = h_2()
            .B(a9.a_2.b, 30_000)
        // Default request options used for the app's requests
        builder.m = e_2(requestOptions)
    }
}
