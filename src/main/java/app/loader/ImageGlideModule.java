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

import app.remote.UrlLoadModel;

import thumbnails.PdfThumbnailLoaderFactory;

import util.ActivityUtils;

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
		Activity activity = ActivityUtils.ContextLookup.findActivity(context);
		
		// Starting Glide for a destroyed activity would fail, so in that case nothing is cleared.
		// A context with no activity is still cleared.
		if (activity != null && activity.isDestroyed()) return;
		
		try {
			Glide.with(context)
					.clear(target);
		} catch (Throwable ignored) {
			// Clearing is done on a best-effort basis. Any failure is only logged, and the error
			// is never passed on to the caller.
			r30.a_2.a(ignored);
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
		Activity activity = ActivityUtils.ContextLookup.findActivity(context);
		
		if (activity != null && activity.isDestroyed()) return;
		
		try {
			RequestManager requestManager = Glide.with(context);
			// Wraps the view in a ClearTarget so that whatever request is tracked for that view is
			// cleared.
			requestManager.clear(new RequestManager.ClearTarget(view));
		} catch (Throwable ignored) {
			r30.a_2.a(ignored);
		}
	}

	@Override
	public void registerComponents(Context context, Glide glide,
				 Registry registry) {
		// Each custom model type is registered to be loaded as an InputStream. Models like those
		// made by LoaderFactory need these entries to load.
		registry.a(PdfImageLoaderModel.class, InputStream.class, new PdfImageModelLoaderFactory());
		registry.a(PdfThumbnailKey.class, InputStream.class, new PdfThumbnailLoaderFactory());
		registry.a(UrlLoadModel.class, InputStream.class, new UrlLoadModelLoaderFactory());
	}
}
