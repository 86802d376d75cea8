/*
 * SAX listener for word elements that appends a new label built from the text attribute to the
 * shared list, which rect listeners then extend.
 */
package com.evsanor.pressreader.android.calrilor;

import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.article2.Label;

public final class WordStartListener
	implements StartElementListener
{

	public WordStartListener(ArrayList words)
	{
		this.words = words;
	}

	@Override
	public final void start(Attributes attributes)
	{
		Label label = new Label(attributes.getValue("text"));
		words.add(label);
	}

	public final List words;
}
