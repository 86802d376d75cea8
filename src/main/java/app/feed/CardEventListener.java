package app.feed;

import android.app.Activity;

import app.di5.AppRoot;
import app.downloads.UserNotification;
import app.events2.PageState;
import app.calrilor.handlers.PageSliderUpdateRunnable;
import app.calrilor.handlers.RenderUpdateRunnable;
import app.router.Navigator;
import com.braze.models.cards.ICardListener;
import com.braze.ui.feed.view.BaseFeedCardView;
import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.theborneopost.android.R;
import io.reactivex.functions.Consumer;

/**
 * Two roles, chosen by kind. With kind 0 the target is a GiftCardViewHolder and the value is an
 * error. Otherwise the target is a CalriLor and the value is a PageState. onCardUpdate casts
 * the target to BaseFeedCardView.
 */
public final class CardEventListener implements Consumer, ICardListener {
    /**
     * Zero selects the error-dialog role; any other value selects the page-state role.
     */
    public final int kind;
    public final Object target;

    public CardEventListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCardUpdate() {
        BaseFeedCardView.b((BaseFeedCardView)target);
    }

    @Override
    public void accept(Object obj) {
        // Page events are acted on only while the activity is not finishing, the event comes from
        // the same document object (reference equality) and pagesView exists.
        if (kind != 0) {
            PageState state = (PageState) obj;
            boolean sameSource = state.source == ((CalriLor) target).document;
            boolean readyToLayout = ((CalriLor) target).pagesView != null;
            if (!((CalriLor) target).isFinishing() && sameSource && readyToLayout) {
                // Limits 4 and 2048 both post a slider update, 8 refreshes pages directly on the
                // calling thread, 16 and 128 post a render update; any other value is ignored.
                if (state.limit != 4) {
                    if (state.limit == 8) {
                        ((CalriLor) target).updatePages(true);
                    } else if (state.limit == 16 || state.limit == 128) {
                        ((CalriLor) target).runOnUiThread(new RenderUpdateRunnable((CalriLor) target, state));
                    } else if (state.limit == 2048) {
                        ((CalriLor) target).runOnUiThread(new PageSliderUpdateRunnable((CalriLor)target));
                    }
                } else {
                    ((CalriLor) target).runOnUiThread(new PageSliderUpdateRunnable((CalriLor)target));
                }
            }
        }
        else {
            Throwable error = (Throwable)obj;
            GiftCardViewHolder holder = (GiftCardViewHolder) target;
            holder.dismissProgress();
            // No dialog is shown when the view's context does not lead to an activity, but the
            // progress is still dismissed.
            Activity activity = Navigator.ContextLookup.findActivity(holder.itemView.getContext());
            if (activity != null) {
                // A null error message becomes an empty dialog body.
                String errorText = error.getMessage() == null ? "" : error.getMessage();
                UserNotification settings = AppRoot.getInstance().getSettings();
                String errorTitle = AppRoot.getInstance().appContext.getString(R.string.error_dialog_title);
                settings.createAlertDialog(activity, errorTitle, errorText).show();
            }
        }
    }
}
