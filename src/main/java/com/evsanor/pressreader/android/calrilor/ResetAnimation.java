/*
 * Fling animation that also clears all four edge-glow flags on every frame, so no glow shows while
 * it runs.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.animation.Transformation;

public final class ResetAnimation extends BaseRenderView.FlingAnimation {

	public final BaseRenderView view;
	
	public ResetAnimation(BaseRenderView view, float deltaX, float deltaY)
	{
		// A qualified super call is needed because FlingAnimation is an inner class bound to this
		// view.
		view.super(deltaX, deltaY);
	    this.view = view;
	}

	@Override
	public final void applyTransformation(float interpolatedTimed, Transformation transformation)
	{
		super.applyTransformation(interpolatedTimed, transformation);
	    view.showBottomGlow = false;
	    view.showTopGlow = false;
	    view.showRightGlow = false;
	    view.showLeftGlow = false;
	}
}
