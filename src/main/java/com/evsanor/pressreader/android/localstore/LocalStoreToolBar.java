/*
 * Toolbar for the local store screens that inflates its own layout and picks tablet or phone
 * variants of the back and more buttons. The constructor wires the back and dismiss click
 * listeners, then calls setState to start in the root state. setState switches between root and
 * nested states by changing the divider line, back button, more button and title margin.
 * setCenterTitle and setEditEnabled update the title text and the edit icon tint afterwards.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.DisplayUtils;

import com.evsanor.theborneopost.android.R;

import app.catalog.ui.ClickActionListener;
import app.catalog.ui.DismissClickListener;

public class LocalStoreToolBar extends RelativeLayout {
    /**
     * 0 is the value of View.VISIBLE.
     */
    public static final int DEFAULT_VISIBILITY = 0;
    public final View centerTitleParent;
    public final View moreButton;
    public final View toolbarLine;
    public final TextView centerTitle;
    public final ViewGroup toolbarTitle;

    public final ImageView backButton;
    public final ImageView editButton;

    public LocalStoreToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.local_store_toolbar, this);

        toolbarLine = findViewById(R.id.toolbar_line);

        toolbarTitle = findViewById(R.id.toolbar_title);

        centerTitle = findViewById(R.id.titleCenter);

        // The layout holds separate tablet and phone views, so the id chosen here decides which
        // back and more views the toolbar controls.
        backButton =  findViewById(DisplayUtils.isTablet() ? R.id.toolbar_back_tablet : R.id.toolbar_back);

        moreButton = findViewById(DisplayUtils.isTablet() ? R.id.moreTablet : R.id.morePhoneParent);

        ImageView homeButton = findViewById(R.id.toolbar_home_tablet);

        editButton = findViewById(R.id.editTablet);
        // The icon is set once here, and setEditEnabled only changes its tint later.
        editButton.setImageResource(R.drawable.i_edit_dark);

        homeButton.setVisibility(DisplayUtils.isTablet() ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(new ClickActionListener(0, this));


        ImageView centerTitleIcon = findViewById(R.id.titleCenterIcon);
        centerTitleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        centerTitleParent = findViewById(R.id.titleCenterParent);

        // Must come after centerTitleParent is assigned, because setState reads that view's layout
        // params. It starts with the title cleared, the back and more buttons hidden and a 14dp
        // title margin.
        setState(true, false);

        if (DisplayUtils.isTablet()) {
            findViewById(R.id.localStoreToolbarRoot).setBackgroundColor(Color.TRANSPARENT);
        }

        findViewById(R.id.backParent).setOnClickListener(new DismissClickListener(0, this));

    }


    public void setCenterTitle(final String styledString) {
        centerTitle.setText(styledString);
    }

    public void setEditEnabled(final boolean enabled) {
        // SRC_ATOP tints only the icon's opaque pixels: white when enabled, the disabled menu text
        // colour otherwise.
        editButton.setColorFilter(enabled ? Color.WHITE : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
    }

    public void setState(final boolean isRoot, final boolean focusable) {
        // The line is shown only on a tablet in a non-root state; phones never show it.
        toolbarLine.setVisibility( (isRoot || !DisplayUtils.isTablet()) ? View.INVISIBLE : View.VISIBLE);

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        backButton.setVisibility(focusable ? VISIBLE : INVISIBLE);


        if (isRoot) {
            // Returning to the root state drops any custom title views and the centre text.
            toolbarTitle.removeAllViews();
            centerTitle.setText("");
        }

        moreButton.setVisibility(isRoot ? GONE : VISIBLE);

        // Left margin depends on whether the back button is visible
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) centerTitleParent.getLayoutParams();
        // 61dp leaves room for the visible back button; 14dp is used when it is hidden.
        lp.leftMargin = DisplayUtils.dp(focusable ? 61 : 14);

    }

}
