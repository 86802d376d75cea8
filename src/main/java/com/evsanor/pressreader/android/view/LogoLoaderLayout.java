/*
 * Layout holding a logo image and two progress bars. Every constructor funnels into initView,
 * which inflates the layout and binds the three views. The accessors need that inflation to have
 * run.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsanor.theborneopost.android.R;

public class LogoLoaderLayout extends LinearLayout {

    public ImageView logoImage;
    public ProgressBar logoProgress;
    public ProgressBar logoProgress2;

    public LogoLoaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public LogoLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogoLoaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LogoLoaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pr_logoloader, this);

        logoImage = findViewById(R.id.logoImage);
        logoProgress = findViewById(R.id.logoProgress);
        logoProgress2 = findViewById(R.id.logoProgress2);
    }

    public void setLogoVisibility(int visibility) {
        logoImage.setVisibility(visibility);
    }

    /**
     * Affects only the first progress bar; the second is reached through getProgressBar2.
     */
    public void setLogoProgressVisibility(int visibility) {
        logoProgress.setVisibility(visibility);
    }

    /**
     * Reads the width from the layout params, not the measured width, so it can be one of the
     * negative MATCH_PARENT or WRAP_CONTENT constants.
     */
    public int getLogoWidth() {
        return logoImage.getLayoutParams().width;
    }

    public ProgressBar getProgressBar() {
        return logoProgress;
    }

    public ProgressBar getProgressBar2() {
        return logoProgress2;
    }
}
