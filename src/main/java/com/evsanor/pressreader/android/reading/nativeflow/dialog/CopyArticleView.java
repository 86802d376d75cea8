/*
 * Inflates the copy-article layout into this LinearLayout and exposes its content text view. The
 * back button goes to the listener through MultiActionClickListener with code 3. Select-all goes
 * to a ToolbarClickListener with code 2 bound to this view.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.feed.MultiActionClickListener;

import com.evsanor.pressreader.android.calrilor.ToolbarClickListener;
import com.evsanor.theborneopost.android.R;

public class CopyArticleView extends LinearLayout {
    public final TextView contentView;

    public CopyArticleView(Context context, CopyArticleListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_copy_layout, this);
        contentView = (TextView) findViewById(R.id.content);
        findViewById(R.id.dialog_back).setOnClickListener(new MultiActionClickListener(3, listener));
        findViewById(R.id.select_all).setOnClickListener(new ToolbarClickListener(2,this));
    }

    /**
     * Has no methods; it serves only as the type handed to MultiActionClickListener.
     */
    public interface CopyArticleListener {}
}
