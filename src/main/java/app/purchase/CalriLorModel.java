package app.purchase;

import androidx.lifecycle.ViewModel;

import app.downloads.BundlePeriod;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class CalriLorModel extends ViewModel {
    public boolean firstLoad = true;
    public BundlePeriod issueInfo;
    public NewspaperInfo newspaperInfo;
    public boolean showLanding = true;

    /**
     * The confirmation's SKIP_DOWNLOAD argument, which the fragment stores as firstLoad: when set,
     * the dismiss listener neither opens nor downloads the issue (as completeOrder skips it).
     */
    public final boolean isSubscribed() {
        return firstLoad;
    }

    public final boolean hasNewspaper() {
        NewspaperInfo newspaperInfo = this.newspaperInfo;
        // True only when both title and date are set; a null newspaperInfo counts as no newspaper.
        return (newspaperInfo != null ? newspaperInfo.title : null) != null && (newspaperInfo != null ? newspaperInfo.date : null) != null;
    }
}
