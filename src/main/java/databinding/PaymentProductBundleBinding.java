/*
 * Inflates one bundle card and collects its title, description, payment line, subscribe button and
 * issue carousel into public fields. The children are found with findViewById straight after
 * inflating.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of a bundle card on the payment options (payment_product_bundle): its title,
 * description, pricing line, subscribe button and the carousel of the bundle's issues.
 */
public final class PaymentProductBundleBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView tvTitle;
    public final TextView tvDescription;
    public final TextView tvPaymentInfo;
    public final Button btnSubscribe;
    public final RecyclerView rvIssues;

    private PaymentProductBundleBinding(LinearLayout root, TextView tvTitle, TextView tvDescription,
                                        TextView tvPaymentInfo, Button btnSubscribe, RecyclerView rvIssues) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
        this.tvPaymentInfo = tvPaymentInfo;
        this.btnSubscribe = btnSubscribe;
        this.rvIssues = rvIssues;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static PaymentProductBundleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent rather than the card, so the card
        // is taken afterwards as the parent's last child.
        View view = inflater.inflate(R.layout.payment_product_bundle, parent, attachToParent);
        // This assumes the new card was appended at the end of the parent, and the cast needs the
        // layout's root to be a LinearLayout.
        LinearLayout root = (LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
        // Children are looked up under the card itself, so the same ids in other cards of the same
        // parent do not clash.
        return new PaymentProductBundleBinding(root, root.findViewById(R.id.tv_title),
                root.findViewById(R.id.tv_description), root.findViewById(R.id.tv_payment_info),
                root.findViewById(R.id.btn_subscribe), root.findViewById(R.id.rv_issues));
    }
}
