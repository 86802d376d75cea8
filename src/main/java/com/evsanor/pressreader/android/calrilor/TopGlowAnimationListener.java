/*
 * Ties a BaseRenderView's showTopGlow flag to an animation: the flag is set when the animation
 * starts and cleared when it ends.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.animation.Animation;

/**
 * Animation listener that shows the top edge glow while the animation runs.
 */
public final class TopGlowAnimationListener
	implements android.view.animation.Animation.AnimationListener
{

	public TopGlowAnimationListener(BaseRenderView view)
	{
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
	    view.showTopGlow = false;
	}

	/**
	 * A repeat leaves the flag set, so the glow stays on until the end.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	    view.showTopGlow = true;
	}

	public final BaseRenderView view;
}
