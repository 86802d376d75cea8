/*
 * Binding for the customer-service screen. inflate or bind finds the toolbar and the phone and
 * email text views once and checks that all three exist. It then exposes them as final fields,
 * along with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/pr_customer_service: the toolbar and the phone and email rows.
 */
public final class PrCustomerServiceBinding implements ViewBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final TextView customerServicePhone;
    public final TextView customerServiceEmail;

    private PrCustomerServiceBinding(View rootView, Toolbar toolbar, TextView customerServicePhone,
                                     TextView customerServiceEmail) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.customerServicePhone = customerServicePhone;
        this.customerServiceEmail = customerServiceEmail;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PrCustomerServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout's own root is returned; the parent, if given,
        // supplies the layout params.
        View root = inflater.inflate(R.layout.pr_customer_service, parent, false);
        if (attachToParent) {
            // parent must be non-null here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a view that has already been inflated, as well as from inflate.
     */
    public static PrCustomerServiceBinding bind(View rootView) {
        // findChildViewById searches the root's children, so an id set on the root view itself
        // does not match.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        TextView phone = ViewBindings.findChildViewById(rootView, R.id.customer_service_phone);
        TextView email = ViewBindings.findChildViewById(rootView, R.id.customer_service_email);
        // Fails at bind time with a message that names the layout, instead of later at the first
        // use of a field.
        if (toolbar == null || phone == null || email == null) {
            throw new NullPointerException("Missing required view in pr_customer_service");
        }
        return new PrCustomerServiceBinding(rootView, toolbar, phone, email);
    }
}
