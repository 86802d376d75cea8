package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.theborneopost.android.R;

import app.config.DisplayUtils;

/**
 * A tip bubble: one text on a dark background, placed by the layout that holds it.
 */
public class ToolTipView extends LinearLayout {

    private final TextView textView;

    public ToolTipView(Context context) {
        this(context, null);
    }

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_background));
        int padding = DisplayUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.tooltip_text));
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }
}
