package app.feed;

import android.net.Uri;

import com.braze.IBrazeEndpointProvider;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.calrilor.BaseRenderView;
import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;
import app.downloads.ApiResponse;

/**
 * The owner's type depends on which interface is called: a GiftCardViewHolder for accept, a String
 * for getApiEndpoint.
 */
public final class ProgressDialogCallback implements io.reactivex.functions.Consumer, IBrazeEndpointProvider, BaseRenderView.ReadingMapListener {
	public final Object owner;

	public ProgressDialogCallback(Object owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Object value) {
		ApiResponse response = (ApiResponse) value;
		GiftCardViewHolder giftCardViewHolder = (GiftCardViewHolder) this.owner;
		Issue issue = (Issue) response.data;
		// A null issue leaves the title unchanged.
		if (issue != null) {
			String title = AppRoot.getInstance().appContext.getString(R.string.gift_congratulation, issue.title);
			giftCardViewHolder.model.title = title;
			giftCardViewHolder.titleView.setText(title);
		}
	}

	@Override
	public Uri getApiEndpoint(Uri uri) {
		// Casts owner to String, so this instance must have been built with a String. The custom
		// endpoint replaces Braze's host; given with a scheme, it replaces the scheme too.
		String endpoint = (String) this.owner;
		Uri custom = Uri.parse(endpoint);
		if (custom.getScheme() == null || custom.getEncodedAuthority() == null) {
			return uri.buildUpon().encodedAuthority(endpoint).build();
		}
		return uri.buildUpon().scheme(custom.getScheme()).encodedAuthority(custom.getEncodedAuthority()).build();
	}
}
