/*
 * Binding for the account product line. inflate creates the layout, and the constructor looks up
 * each child view by id once, so callers reach the views through the public fields. The layout's
 * root must be a LinearLayout, and a parent is needed only when attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.theborneopost.android.R;

/** View binding of layout/account_product_line: one bought product of the account, with its optional detail lines. */
public final class AccountProductLineBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout root;
    public final TextView productName;
    public final View llBalanceContainer;
    public final TextView tvBalanceDescription;
    public final View llRenewContainer;
    public final TextView tvRenewDescription;
    public final View llExpirationContainer;
    public final TextView tvExpirationDescription;
    public final View llPlanContainer;
    public final TextView tvPlanDescription;
    public final TextView tvBackIssueDescription;

    /**
     * findViewById returns null for an id that is absent from the layout, so the matching field is
     * then null.
     */
    private AccountProductLineBinding(LinearLayout root) {
        this.root = root;
        productName = root.findViewById(R.id.product_name);
        llBalanceContainer = root.findViewById(R.id.ll_balance_container);
        tvBalanceDescription = root.findViewById(R.id.tv_balance_description);
        llRenewContainer = root.findViewById(R.id.ll_renew_container);
        tvRenewDescription = root.findViewById(R.id.tv_renew_description);
        llExpirationContainer = root.findViewById(R.id.ll_expiration_container);
        tvExpirationDescription = root.findViewById(R.id.tv_expiration_description);
        llPlanContainer = root.findViewById(R.id.ll_plan_container);
        tvPlanDescription = root.findViewById(R.id.tv_plan_description);
        tvBackIssueDescription = root.findViewById(R.id.tv_back_issue_description);
    }

    public static AccountProductLineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so that the call returns the layout's own root rather
        // than the parent; the parent still supplies the layout params.
        View view = inflater.inflate(R.layout.account_product_line, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(view);
        }
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new AccountProductLineBinding((LinearLayout) view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
