/*
 * Ties a BaseRenderView's showBottomGlow flag to an animation: the flag is set when the animation
 * starts and cleared when it ends.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.animation.Animation;

/**
 * Animation listener that shows the bottom edge glow while the animation runs.
 */
public final class BottomGlowAnimationListener
	implements android.view.animation.Animation.AnimationListener
{

	public BottomGlowAnimationListener(BaseRenderView view)
	{
	  this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
	  view.showBottomGlow = false;
	}

	/**
	 * A repeat leaves the flag set, so the glow stays on across repeats until the end.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	   view.showBottomGlow = true;
	}

	public final BaseRenderView view;
}
