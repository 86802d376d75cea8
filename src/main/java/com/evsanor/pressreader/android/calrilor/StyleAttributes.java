package com.evsanor.pressreader.android.calrilor;

public final class StyleAttributes {
    // Styleable attribute resource ids.
    public static final int[] attributeIds = {
            2130969601,
    };

}
