/*
 * Looks up each view of the order screen once, in the constructor, from the inflated root, and
 * keeps them in public final fields; getRoot returns that same root so the class can stand in
 * where a ViewBinding is expected. Field names often differ from the layout ids, so find a view by
 * the id used in the constructor rather than by its field name.
 */
package publications.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView;
import com.evsanor.pressreader.android.core.dalravan.presentation.HotZoneLogoView;
import com.evsanor.pressreader.android.view.IssuesRemaining;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OrderImageView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of the order screen; views that only some layout variants have are null there.
 */
public final class OrderItemHolder implements ViewBinding {
	/**
	 * The view every lookup starts from, and the one getRoot returns.
	 */
	public final View root;
	public final HotZoneLogoView orderHotZoneLogo;
	/** The title layout over the image (an OrderImageTitleLayout in the layout). */
	public final View imageTitle;
	public final OrderImageView orderImage;
	public final OrderImageView orderThumbnail;
	public final OrderImageView masthead;
	public final View touchArea;
	public final TextView toolbarMasthead;
	public final TextView subtitleView;
	public final View supplementsDivider;
	public final LinearLayout orderSupplementContainer;
	public final TextView remainingText;
	public final IssuesRemaining issuesRemaining;
	public final MaterialButton orderscreenFollowButton;
	public final ImageView radioButton;
	public final DalraVanBannerView dalraVanBanner;
	public final View orderContent;
	public final LogoLoaderLayout logoLoader;
	public final View thumbnailFrame;
	public final View contentContainer;
	public final View headerContainer;
	public final View slidingView;
	public final View balloonView;
	public final View previewContainer;
	public final View contentView;
	/** The scroll view inside the content, in the layouts that have one. */
	public final View innerScrollView;
	public final ImageView previewImage;

	/**
	 * The root must already be the inflated order layout; nothing is inflated here, only found.
	 */
	public OrderItemHolder(View root) {
		this.root = root;
		orderHotZoneLogo = root.findViewById(R.id.orderHotZoneLogo);
		imageTitle = root.findViewById(R.id.thumbnailTitleLayout);
		orderImage = root.findViewById(R.id.order_thumbnail);
		// orderThumbnail is the same view as orderImage, not a second lookup; anything done to one
		// is done to the other.
		orderThumbnail = orderImage;
		masthead = root.findViewById(R.id.publication_details_masthead);
		touchArea = root.findViewById(R.id.orderGestureOverlayView);
		toolbarMasthead = root.findViewById(R.id.toolbar_masthead);
		subtitleView = root.findViewById(R.id.header_country_language);
		supplementsDivider = root.findViewById(R.id.supplement_divider);
		orderSupplementContainer = root.findViewById(R.id.order_supplement_container);
		// remainingText is looked up by the id tvBalance.
		remainingText = root.findViewById(R.id.tvBalance);
		issuesRemaining = root.findViewById(R.id.issuesRemaining);
		orderscreenFollowButton = root.findViewById(R.id.orderscreen_follow_button);
		// radioButton is the toolbar's listen view (id toolbar_listen).
		radioButton = root.findViewById(R.id.toolbar_listen);
		dalraVanBanner = root.findViewById(R.id.dalraVanBannerView);
		orderContent = root.findViewById(R.id.order_control_wrapper);
		// logoLoader is looked up by the id order_thumbnail_progress.
		logoLoader = root.findViewById(R.id.order_thumbnail_progress);
		thumbnailFrame = root.findViewById(R.id.order_thumbnail_frame);
		contentContainer = root.findViewById(R.id.order_issue_grids_holder);
		headerContainer = root.findViewById(R.id.header_container);
		// slidingView is the details' expanded toolbar (id publication_details_expanded_toolbar).
		slidingView = root.findViewById(R.id.publication_details_expanded_toolbar);
		// balloonView is the thumbnail wrapper, while previewContainer is the thumbnail root; the
		// two ids differ.
		balloonView = root.findViewById(R.id.order_thumbnail_wrapper);
		previewContainer = root.findViewById(R.id.orderThumbnailRoot);
		// contentView is orderScrollView and innerScrollView is orderRootScrollView; keep the two
		// apart when changing scroll handling.
		contentView = root.findViewById(R.id.orderScrollView);
		innerScrollView = root.findViewById(R.id.orderRootScrollView);
		previewImage = root.findViewById(R.id.imagePreview);
	}

	@Override
	public View getRoot() {
		return root;
	}
}
