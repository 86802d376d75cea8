package app.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

import network.UrlLoadModelLoaderFactory;

import app.pdf.image.PdfImageLoaderModel;
import app.pdf.image.PdfImageModelLoaderFactory;

import app.pdf.PdfThumbnailKey;

import app.remote.RxUrlLoadModel;

import thumbnails.PdfThumbnailLoaderFactory;

import app.router.ContextLookup;

@SuppressWarnings({
		"PMD.UseVarargs", "PMD.MissingBreakInSwitch", "PMD.UseLocaleWithCaseConversions",
		"PMD.LinguisticNaming"
})
public final class ImageGlideModule extends AppGlideModule {

	/**
	 * <p>
	 * 	Clears the request of the given {@link Target}, unless the context belongs to a
	 * 	destroyed activity
	 * </p>
	 * @param context any {@link Context}
	 * @param target the target to clear
	 */
	@Deprecated
	public static void clearTarget(Context context, Target<?> target) {
		if (context == null || target == null) return;
		Activity activity = ContextLookup.findActivity(context);
		
		// Starting Glide for a destroyed activity would fail, so in that case nothing is cleared.
		// A context with no activity is still cleared.
		if (activity != null && activity.isDestroyed()) return;
		
		try {
			Glide.with(context)
					.clear(target);
		} catch (Throwable ignored) {
			// Clearing is done on a best-effort basis. Any failure is only logged, and the error
			// is never passed on to the caller.
			timber.log.Timber.e(ignored);
		}
	}
	
	/**
	 * <p>
	 * 	Clears the request tracked for the given view, unless the context belongs to a
	 * 	destroyed activity
	 * </p>
	 * @param context a {@link Context}
	 * @param view the view whose request is cleared
	 */
	@Deprecated
	public static void clearView(Context context, View view) {
		if (context == null || view == null) return;
		Activity activity = ContextLookup.findActivity(context);
		
		if (activity != null && activity.isDestroyed()) return;
		
		try {
			RequestManager requestManager = Glide.with(context);
			// Whatever request is tracked for that view is cleared.
			requestManager.clear(view);
		} catch (Throwable ignored) {
			timber.log.Timber.e(ignored);
		}
	}

	@Override
	public void registerComponents(Context context, Glide glide,
				 Registry registry) {
		// Each custom model type is registered to be loaded as an InputStream. Models like those
		// made by LoaderFactory need these entries to load.
		registry.append(PdfImageLoaderModel.class, InputStream.class, new PdfImageModelLoaderFactory());
		registry.append(PdfThumbnailKey.class, InputStream.class, new PdfThumbnailLoaderFactory());
		registry.append(RxUrlLoadModel.class, InputStream.class, new UrlLoadModelLoaderFactory());
	}
}
