/*
 * Consumes one asynchronous result and acts on one of two targets, chosen by handlerKind. Kind 0
 * takes a list of collections and refreshes a CollectionsDialog. Any other kind takes a Boolean
 * for an OrderHelper and decides what happens next: open the issue view directly, or first show a
 * server error, a trial-credit confirmation, an invalid-subscription popup, an external account
 * page or an inactive-subscription dialog. Each dialog built here passes one BooleanHolder,
 * starting at false, to its button listeners.
 */
package app.collections;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.di5.AppRoot;
import app.downloads.BooleanHolder;
import app.downloads.ConfirmListener;
import app.downloads.DismissErrorListener;
import app.downloads.OrderHelper;
import app.downloads.RetryListener;
import app.downloads.SubscriptionInfo;
import app.geo2.StatusItem;
import app.homefeed.PopupDialog;
import app.settings3.FileActionClickListener;
import app.settings3.FileDeleteClickListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import java.util.List;

public final class AccountStatusHandler implements functions.Consumer {
    /**
     * Selects the branch in accept. With 0 the target must be a CollectionsDialog; with any other
     * value it must be an OrderHelper, or the cast in accept throws a ClassCastException.
     */
    public final int handlerKind;
    public final Object target;

    public AccountStatusHandler(int i, Object obj) {
        this.handlerKind = i;
        this.target = obj;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        switch (this.handlerKind) {
            case 0: {
                List list = (List) obj;
                CollectionsDialog collectionsDialog = (CollectionsDialog) this.target;
                // The raw list goes through filterAll before the adapter sees it, and
                // notifyDataSetChanged must follow so the list redraws with the new data.
                collectionsDialog.adapter.setCollections(CollectionsDialog.filterAll(list));
                collectionsDialog.adapter.notifyDataSetChanged();
                collectionsDialog.showBookmarks();
                return;
            }
            default: {
                OrderHelper orderHelper = (OrderHelper) this.target;
                Boolean bool = (Boolean) obj;
                SubscriptionInfo subscriptionInfo = orderHelper.orderState.subscription;
                StatusItem statusItem = orderHelper.hotspotManager.status;
                // A fresh holder for each call, shared by the listeners of whichever dialog is
                // built below.
                BooleanHolder booleanHolder = new BooleanHolder<>(Boolean.FALSE);
                // Without a subscription or a service there is nothing to check access against, so
                // the user gets retry or cancel. The dialog is skipped when the activity is
                // finishing.
                if (subscriptionInfo == null || orderHelper.orderState.service == null) {
                    if (orderHelper.activity.isFinishing()) {
                        return;
                    }
                    AlertDialog.Builder errorBuilder = new AlertDialog.Builder(orderHelper.activity);
                    errorBuilder.setTitle(R.string.error_dialog_title);
                    errorBuilder.setMessage(R.string.error_contacting_server);
                    errorBuilder.setPositiveButton(R.string.btn_retry, new RetryListener(orderHelper, booleanHolder));
                    errorBuilder.setNegativeButton(R.string.btn_cancel, new DismissErrorListener(orderHelper, booleanHolder));
                    errorBuilder.show();
                    return;
                } else if (bool.booleanValue()) {
                    orderHelper.loadIssueView();
                    return;
                } else if (subscriptionInfo.limit > 0 && subscriptionInfo.hasAccess && !subscriptionInfo.isAllowed() && !statusItem.isActive() && orderHelper.appConfig.catalogSettings.enabled) {
                    // Two label/value rows separated by tabs, with a blank line between them; with
                    // limit 3, the second row shows 3 through the remaining_credits_format string.
                    String str = orderHelper.activity.getString(R.string.subscription_plan) + "\t\t" + orderHelper.activity.getString(R.string.trial_subscription) + "\n\n" + orderHelper.activity.getString(R.string.remaining_credits) + "\t\t" + orderHelper.activity.getString(R.string.remaining_credits_format, Integer.valueOf(subscriptionInfo.limit));
                    if (!orderHelper.activity.isFinishing()) {
                        AlertDialog.Builder statusBuilder = new AlertDialog.Builder(orderHelper.activity);
                        String title = orderHelper.activity.getString(R.string.account_status);
                        AlertDialog.Builder params = statusBuilder;
                        params.setTitle(title);
                        params.setMessage(str);
                        params.setCancelable(true);
                        statusBuilder.setPositiveButton(orderHelper.activity.getString(R.string.btn_confirm), new ConfirmListener(orderHelper, booleanHolder));
                        statusBuilder.setNegativeButton(orderHelper.activity.getString(R.string.btn_cancel), new FileActionClickListener(1, orderHelper, booleanHolder));
                        statusBuilder.show();
                    }
                    return;
                } else if (!subscriptionInfo.isTypeOne() && !subscriptionInfo.hasAccess && !orderHelper.orderState.service.isSuspended()) {
                    Activity activity = orderHelper.activity;
                    if (activity.isFinishing()) {
                        return;
                    }
                    // A non-empty code means a specific subscription was rejected. The service
                    // manager is reset before the popup shows that code, and the popup gets no
                    // listener.
                    if (!TextUtils.isEmpty(subscriptionInfo.code)) {
                        String code = subscriptionInfo.code;
                        AppRoot.getInstance().getServiceManager().reset();
                        Service service = orderHelper.orderState.service;
                        PopupDialog popupDialog = new PopupDialog(orderHelper.activity, null, service);
                        popupDialog.listener = null;
                        popupDialog.showInvalidSubscription(code);
                    } else {
                        String accountUrl = orderHelper.appConfig.oemBuildParams.accountUrl;
                        // With no subscription code, a configured account URL opens in an external
                        // web viewer; an empty one falls back to a plain inactive-subscription
                        // dialog.
                        if (!accountUrl.isEmpty()) {
                            orderHelper.navigator.launchExternalWebViewer(activity, accountUrl);
                        } else {
                            AlertDialog.Builder inactiveBuilder = new AlertDialog.Builder(activity);
                            String title = activity.getString(R.string.account_status);
                            AlertDialog.Builder params = inactiveBuilder;
                            params.setTitle(title);
                            params.setMessage(activity.getString(R.string.dlg_inactive_subscription));
                            inactiveBuilder.setPositiveButton(activity.getString(R.string.btn_ok), new FileDeleteClickListener(1, orderHelper, booleanHolder));
                            inactiveBuilder.show();
                        }
                    }
                    return;
                } else {
                    // Every case not matched above goes straight to the issue view.
                    orderHelper.loadIssueView();
                    return;
                }
            }
        }
    }
}
