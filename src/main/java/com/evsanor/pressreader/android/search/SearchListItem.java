/*
 * A search result row that inflates search_list_item into itself and keeps its title and avatar
 * views.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.theborneopost.android.R;

public class SearchListItem
extends RelativeLayout {

    public final AvatarView        avatarView;
    public final TextView          titleView;


    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children directly under the row.
        LayoutInflater.from(context).inflate(R.layout.search_list_item, this);

        findViewById(R.id.imageParent);
        titleView = (TextView)findViewById(com.facebook.core.R.id.title);
        avatarView = (AvatarView)findViewById(R.id.avatar);
        findViewById(R.id.contentView);
        findViewById(R.id.divider);
    }

    @Override
    public final void onStartTemporaryDetach() {

        // The avatar is released before the framework's temporary detach, for example while a list
        // is recycling the row.
        avatarView.release();

        super.onStartTemporaryDetach();
    }


}
