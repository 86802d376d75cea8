/*
 * Compound view that inflates a three-text layout, binds its root and text views, and writes the
 * remaining issue count into the middle text.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.theborneopost.android.R;

public class IssuesRemaining extends LinearLayout {
    public final TextView issuesText1;
    public final TextView issuesText3;
    public final TextView issuesText2;
    public final View root;

    public IssuesRemaining(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.issues_remaining, this);
        root = findViewById(R.id.issues_remaining_root);
        issuesText1 = findViewById(R.id.txtIssuesRemaining1);
        issuesText2 = findViewById(R.id.txtIssuesRemaining2);
        issuesText3 = findViewById(R.id.txtIssuesRemaining3);
    }

    /** Shows the number of issues left. */
    public void setData(int remaining) {
        // String.valueOf matters here: passing the int itself would pick setText(int), which
        // treats the value as a string resource id.
        issuesText2.setText(String.valueOf(remaining));
    }
}
