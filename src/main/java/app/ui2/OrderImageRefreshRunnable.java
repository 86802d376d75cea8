/*
 * Runnable that relays out an order image view, makes its attached view visible and calls its
 * image-set listener. It skips all of this when the hosting activity is already finishing.
 */
package app.ui2;

import android.view.View;

import app.router.Navigator;
import com.evsanor.pressreader.android.view.OrderImageView;

public final class OrderImageRefreshRunnable implements Runnable {

    public final OrderImageView view;

    public OrderImageRefreshRunnable(final OrderImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        final OrderImageView view = this.view;

        // The activity is found from the view's context; the attached view and listener are each
        // null-checked separately, so either may be absent.
        final boolean isFinishing =
            Navigator.ContextLookup.findActivity(view.getContext())
                .isFinishing();

        if (!isFinishing) {
            view.requestLayout();

            if (view.attachedView != null) {
                view.attachedView.setVisibility(View.VISIBLE);
            }

            final OrderImageView.OnImageSetListener listener = view.listener;
            if (listener != null) {
                listener.onImageSet(view);
            }
        }
    }
}
