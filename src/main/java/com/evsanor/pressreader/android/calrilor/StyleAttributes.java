/*
 * One-element styleable array, so the renderer attribute sits at index 0.
 */
package com.evsanor.pressreader.android.calrilor;

public final class StyleAttributes {
    // Styleable attribute resource ids.
    public static final int[] attributeIds = {
            com.evsanor.theborneopost.android.R.attr.newspaperRenderView_0_renderer,
    };

}
