/*
 * Slide-up panel holding a titled list, hidden until setShowPopup(true) animates it in from the
 * bottom of the screen. The constructor inflates the layout and gives the inner RecyclerView a
 * vertical linear layout manager. It also sets click handlers on the title bar and on the panel
 * itself. setShowPopup runs one translation animation at a time and cancels any running one first.
 */
package com.evsanor.pressreader.android.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.theborneopost.android.R;

import app.reading.ActionClickListener;

import app.ui2.FilterClickListener;

public class FilterPopup extends RelativeLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * The running show or hide animation, or null; kept so that the next call can cancel it.
     */
    public ObjectAnimator slideAnimator;
    public final ListLayoutRecyclerView listView;
    public final TextView titleView;

    public FilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.local_store_filter_popup, this);
        setVisibility(GONE);

        titleView = findViewById(R.id.txtTitle);
        listView = findViewById(R.id.list);
        listView.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext()));

        findViewById(R.id.titleLayout).setOnClickListener(new ActionClickListener(1, this));
        setOnClickListener(new FilterClickListener());
    }

    public ListLayoutRecyclerView getList() {
        return listView;
    }

    public void setShowPopup(boolean show) {

        if (slideAnimator != null) {
            // Cancelling must come before the visibility change below. Android calls
            // onAnimationEnd on cancel, so a cancelled hide sets GONE, and the show branch then
            // sets VISIBLE again.
            slideAnimator.cancel();
            slideAnimator = null;
        }

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The screen height in pixels is the off-screen offset in both directions.
        display.getMetrics(outMetrics);
        if (show) {
            setVisibility(VISIBLE);
            // Always starts a full screen height below, even if a hide was partway through.
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY", outMetrics.heightPixels, 0);
        } else {

            // Starts from the current offset, so an interrupted show slides down without a jump.
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), outMetrics.heightPixels);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the slide finishes, so the panel stays drawn while it
                    // moves.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each direction takes 300 ms.
        slideAnimator.setDuration(300);
        slideAnimator.start();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
