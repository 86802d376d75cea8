/*
 * A single Rx consumer with two behaviours chosen by kind, casting target and value to match each
 * one. The error branch logs under the holder's tag. The order branch can update the order
 * listener's service and may dispatch a result.
 */
package app.feed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.downloads.OrderHelper;

public final class ConsumerAdapter implements io.reactivex.functions.Consumer {
	public final int kind;
	public final Object target;

	public ConsumerAdapter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void accept(Object value) {
		// kind 0 logs an error for a CalriLorHolder; any other value handles an OrderHelper
		// pending order.
		switch (this.kind) {
			case 0:
				Throwable error = (Throwable) value;
				CalriLorHolder calriLorHolder = (CalriLorHolder) this.target;
				timber.log.Timber.Forest logger = timber.log.Timber.Forest;
				logger.tag(calriLorHolder.tag);
				logger.e(error);
				return;
			default:
				OrderHelper orderHelper = (OrderHelper) this.target;
				OrderHelper.PendingOrder pendingOrder = (OrderHelper.PendingOrder) value;
				// Holds the helper's lock so the listener, the order state and the dispatch are
				// checked and acted on together.
				synchronized (orderHelper) {
					// When a listener is set and the pending service differs from the current one,
					// the listener is cast to ArticleDetailsView and given the pending service.
					if (orderHelper.getOrderListener() != null && !pendingOrder.getPendingService().equals(orderHelper.getOrderState().getService())) {
						OrderHelper.OrderMarker listener = orderHelper.getOrderListener();
						Service service = pendingOrder.getPendingService();
						((ArticleDetailsView) listener).selectedService = service;
					}
					// True is dispatched only when the pending order's issue key equals the
					// current state's issue key.
					if (orderHelper.getOrderState().getIssueKey().equals(pendingOrder.getIssueKey())) {
						orderHelper.dispatchResult(true);
					}
				}
				return;
		}
	}
}
