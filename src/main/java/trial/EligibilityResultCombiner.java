/*
 * Packs the four eligibility inputs (a SparseArray, the trial response, a subscription list and a
 * Boolean) into one Quadruple in that order, which EligibilityResultConsumer unpacks by position.
 */
package trial;

import android.util.SparseArray;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;

import java.util.List;

import utils.Quadruple;

public final class EligibilityResultCombiner implements io.reactivex.functions.Function4 {
    @Override
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4) {
        return new Quadruple<>((SparseArray) obj, (TrialEligibilityResponse) obj2, (List) obj3, (Boolean) obj4);
    }
}
