/*
 * Builds a license URL from the element text by appending client and display query parameters, and
 * adds it to the held LibraryItem's licenseUrls.
 */
package app.library;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.BooleanHolder;
import app.imageloader.SizeSnapper;

public final class UrlBuilderListener implements EndTextElementListener {

    public final Service service;

    public final BooleanHolder holder;

    public UrlBuilderListener(BooleanHolder booleanHolder, Service service) {
        this.holder = booleanHolder;
        this.service = service;
    }

    @Override
    public final void end(String str) {
        // The text must already carry a query string, since the added parameters start with "&".
        // The size value is the slider image height in dp: for example, 150px at density 1.5 gives
        // 100, which is passed to SizeSnapper.snapToSizeBucket.
        if (this.holder.value != null) {
            ((LibraryItem) this.holder.value).licenseUrls.add(str + "&clientVer=" + AppRoot.getInstance().generalInfo.getVersionName() + "&activationNumber=" + this.service.activationNumber + "&ClientNumber=" + AppRoot.getInstance().generalInfo.clientNumber() + "&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=768&optionalParameters=true||" + SizeSnapper.snapToSizeBucket((int) (((float) AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height)) / DisplayUtils.density)) + "|1&statistics=");
        }
    }
}
