/*
 * Background job that loads the bitmap for one render request's page, but fails if the renderer
 * has switched pages while it was loading.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

public final class BitmapCallable
	implements Callable
{

	public BitmapCallable(BaseRenderView.BitmapPageRenderer renderView, BaseRenderView.RenderRequest request)
	{
		this.renderView = renderView;
		this.request = request;
	}

	@Override
	public final Object call()
	{
		// The page check runs after the load, so a page switch during the slow load is still
		// caught and the caller gets an exception, not a stale bitmap.
		Bitmap bitmap = renderView.loadPageBitmap(request.page);
		// The page changed while loading: discard the result.
		if (renderView.page.pageIndex != request.page)
			throw new RuntimeException();
		return bitmap;
	}

	public final BaseRenderView.BitmapPageRenderer renderView;
	public final BaseRenderView.RenderRequest request;
}
