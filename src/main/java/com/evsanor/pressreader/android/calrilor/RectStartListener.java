/*
 * SAX listener for rect elements: each rect becomes a line box on the most recently added label.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Rect;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.article2.Label;

public final class RectStartListener
	implements StartElementListener
{

	public RectStartListener(ArrayList words)
	{
		this.words = words;
	}

	@Override
	public final void start(Attributes attributes)
	{
		// Rect elements are nested in word elements, so the last entry is the word being parsed.
		Label label = (Label)words.get(-1 + words.size());
		int x = Integer.parseInt(attributes.getValue("x"));
		int y = Integer.parseInt(attributes.getValue("y"));
		int width = Integer.parseInt(attributes.getValue("w"));
		int height = Integer.parseInt(attributes.getValue("h"));
		Rect rect = new Rect(x, y, x + width, y + height);
		ArrayList lines = label.lines;
		lines.add(rect);
		if (lines.size() == 1)
		{
			float textWidth = Label.paint.measureText(label.text);
			// The first box sets pixels per text unit: a 200-pixel box for text measuring 50 gives
			// 4.0.
			label.width = ((Rect) lines.get(0)).width() / textWidth;
		}
	}

	public final List words;
}
