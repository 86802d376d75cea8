/*
 * Installs a loaded bitmap on the renderer only when the request still matches the renderer's
 * current page and the bitmap is non-null, then rescales and schedules a redraw.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Bitmap;

import app.article2.Page;

public final class BitmapConsumer
	implements io.reactivex.functions.Consumer
{

	public BitmapConsumer(BaseRenderView.BitmapPageRenderer renderView, BaseRenderView.RenderRequest request)
	{
		this.renderView = renderView;
		this.request = request;
	}

	@Override
	public final void accept(Object value)
	{
		Bitmap bitmap = (Bitmap)value;
		if(request != null)
		{
			Page page = renderView.page;
			if(page != null && request.page == page.pageIndex && bitmap != null)
			{
				Bitmap oldBitmap = renderView.bitmap;
				renderView.bitmap = bitmap;
				// The scale maps bitmap pixels to page-rect units: a page rect 1200 wide with a
				// 600-pixel bitmap gives 2.0.
				if(renderView.bitmap != null)
					renderView.bitmapScaleFactor = (float)renderView.page.rect.width / (float)renderView.bitmap.getWidth();
				else
					renderView.bitmapScaleFactor = 1.0F;
				renderView.view.postInvalidate();

				// The old bitmap is recycled only after the new one is assigned, so the renderer
				// never keeps a reference to a recycled bitmap.
				if(oldBitmap != null)
					oldBitmap.recycle();
			}
		}
	}

	public final BaseRenderView.BitmapPageRenderer renderView;
	public final BaseRenderView.RenderRequest request;
}
