/*
 * Click handler that finds the activity behind the toolbar's context and treats any click as a
 * back press on that activity.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.router.ContextLookup;

public final class BackClickListener
	implements android.view.View.OnClickListener
{

	public BackClickListener(PageViewToolbar toolbar)
	{
	   this.toolbar = toolbar;
	}

	@Override
	public final void onClick(View view)
	{
		ContextLookup.Companion.findActivity(toolbar.getContext()).onBackPressed();
	}

	public final PageViewToolbar toolbar;
}
