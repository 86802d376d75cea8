/*
 * Click handler that posts a page-mode toolbar item with no payload through PageViewToolbar's
 * static method, whichever view was clicked.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class PageModeClickListener
	implements android.view.View.OnClickListener
  {
	
	public PageModeClickListener(PageViewToolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public final void onClick(View view)
	{
		PageViewToolbar.postToolbarItem(ToolbarItem.ItemKind.PageMode, null);
	}

	public final PageViewToolbar toolbar;
}
