/*
 * Serves two unrelated callbacks over one untyped holder. As an RxJava consumer it sizes a
 * collections summary thumbnail to fit a bitmap. As a DoubleFunction it evaluates a Compose
 * transfer curve. Each entry point casts the holder to the type it needs, so a holder of the wrong
 * kind fails the cast.
 */
package app.reading;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.collectiondialog.CollectionsAdapter;
import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleImageSizeConsumer implements ArticleText.Listener, io.reactivex.functions.Consumer, androidx.compose.ui.graphics.colorspace.DoubleFunction {

    public final Object holder;

    public ArticleImageSizeConsumer(Object holder) {
        this.holder = holder;
    }

    // Scales the thumbnail width to keep the bitmap's aspect ratio at the current height.
    @Override
    public void accept(Object o) {
        Bitmap bmp = (Bitmap)o;
        ImageView thumbnail = ((CollectionsAdapter.SummaryHolder)holder).thumbnail;
        ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
        // Example: a 200x100 bitmap in a thumbnail 50 pixels high gives a width of 50 / 100 * 200
        // = 100; the 1.f factor keeps the division in floating point.
        layoutParams.width = (int)(1.f * thumbnail.getHeight() / bmp.getHeight() * bmp.getWidth());
        thumbnail.setLayoutParams(layoutParams);
        thumbnail.setImageBitmap(bmp);
    }

    @Override
    public double invoke(double v) {
        androidx.compose.ui.graphics.colorspace.TransferParameters curve = (androidx.compose.ui.graphics.colorspace.TransferParameters) holder;
        double yx = curve.getA();
        // Below the threshold d the curve is linear (c * v); at or above it, the power branch (a *
        // v + b)^gamma applies.
        if (v >= curve.getD())
            return Math.pow(yx * v + curve.getB(), curve.getGamma());
        else
            return v * curve.getC();
    }

}
