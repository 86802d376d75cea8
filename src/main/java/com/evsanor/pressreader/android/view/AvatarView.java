/*
 * Stacks an initials label on a grey oval under an ImageView that fills the same frame, so a
 * loaded picture covers the initials and an empty image view leaves them visible. setAvatar first
 * cancels any earlier load. It then posts the initials, and for a non-empty URL the picture load,
 * to the view's message queue, where they run on a later loop turn in that order. clear also
 * forgets the URL and the initials. Loads go through a Glide request manager bound to the
 * constructing context.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Locale;

import app.ui2.AvatarLoadRunnable;
import app.ui2.AvatarNameRunnable;

/**
 * A round user avatar: the user's initials on a coloured disc, covered by the user's picture once
 * it has loaded.
 */
public class AvatarView extends FrameLayout {

    public final ImageView imageView;
    public final TextView nameView;
    public final RequestManager imageLoader;
    public String imageUrl;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.GRAY);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);
        nameView.setBackground(disc);
        // The initials view is added first, so the image view added next draws over it.
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Glide.with ties the loads to the lifecycle of the activity or fragment behind the
        // context when there is one.
        imageLoader = Glide.with(context);
    }

    /** Shows the initials of {@code name} (two at most), then loads the picture when there is one. */
    public void setAvatar(String name, String url) {
        release();
        post(new AvatarNameRunnable(this, name));
        // Stored even when empty or null. Only a non-empty URL posts a load.
        imageUrl = url;
        if (!TextUtils.isEmpty(url)) {
            post(new AvatarLoadRunnable(this));
        }
    }

    public void setUser(String name, String url) {
        setAvatar(name, url);
    }

    public void showName(String name) {
        StringBuilder initials = new StringBuilder(2);
        if (name != null) {
            // Splits on runs of whitespace after trimming and takes the first code point of the
            // first two words, so "ab cd ef" gives "AB". Code points keep a surrogate pair whole.
            // A null or blank name leaves the label empty.
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty() && initials.length() < 2) {
                    initials.appendCodePoint(part.codePointAt(0));
                }
            }
        }
        // Upper-casing follows the device's default locale, so the same letter can come out
        // differently, as with the Turkish dotted i.
        nameView.setText(initials.toString().toUpperCase(Locale.getDefault()));
    }

    /** Stops a pending load and removes the picture. */
    public void release() {
        // Clearing the Glide request before dropping the drawable keeps a late result from
        // painting the old picture.
        imageLoader.clear(imageView);
        imageView.setImageDrawable(null);
    }

    public void clear() {
        release();
        imageUrl = null;
        nameView.setText(null);
    }
}
