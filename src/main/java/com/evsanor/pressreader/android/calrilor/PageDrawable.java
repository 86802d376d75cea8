/*
 * Contract for a drawable page item: it exposes bounds and a tag, draws into a canvas, and tests
 * visibility.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface PageDrawable {

	public RectF getRect();
	
	public Object getTag();

	public RectF drawPage(Canvas canvas, float x, float y, float width, float height, boolean checkCache, float scaleRender);
	
	public boolean isVisible(RectF inView, float scale);
	
}
