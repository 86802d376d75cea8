/*
 * Completable source that finds where a query occurs on one page and stores the highlight
 * rectangles in the rect cache under the given key. It takes the page's word labels from the word
 * cache. If they are not cached, it extracts the page's words XML from the issue's zipped index,
 * parses it, and caches the result. Disposal is checked between steps, and a disposal stops the
 * work without storing rects or completing.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.sax.RootElement;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.library.LibraryItem;
import app.article2.Label;
import app.article2.Page;
import app.downloads.StorageUtils;
import streams.IoUtils;

public final class WordHighlightTask implements io.reactivex.CompletableOnSubscribe {

	public final PageCache page;
	public final Page pageInfo;
	public final String query;
	public final String key;

	public WordHighlightTask(PageCache page, Page pageInfo, String query,
			String key) {
		this.page = page;
		this.pageInfo = pageInfo;
		this.query = query;
		this.key = key;
	}

	@Override
	public final void subscribe(io.reactivex.CompletableEmitter emitter) 
	{
		PageCache cache = page;
		// Words are cached per page index, so different queries on the same page share a single
		// parse.
		String wordCacheKey = "" + pageInfo.pageIndex;
		List list;
		synchronized (cache.wordCache)
		{
			list = cache.wordCache.get(wordCacheKey);
		}
		if (emitter.isDisposed())
			return;
		if (list == null) 
		{
			LibraryItem item = pageInfo.issueLayout.getIssue();
			File file = item.getStorageDir(true);
			File indexFile = new File(file, "index");
			file = StorageUtils.getSubDirectory("temp/index_word_highlight");
			String wordsFileName = pageInfo.issueLayout.getIssue().getIssueId() + "_p" + pageInfo.pageIndex
					+ ".words.xml";
			File wordsFile = new File(file, wordsFileName);
			// The issue index is unpacked (every page's word list) the first time a page's list is
			// missing, so later pages find theirs already there.
			if (indexFile.exists() && indexFile.length() != 0L && !wordsFile.exists()) 
			{
				try
				{
					// Only this page's words file name is passed as the entry to extract, and it
					// goes into the temp directory where wordsFile is looked up.
					ArrayList entryNames = new ArrayList();
					entryNames.add(wordsFile.getName());
					util.IoUtils.unzipFile(indexFile, wordsFile.getParentFile(), entryNames);
				}
				catch (Throwable e)
				{
					timber.log.Timber.e(e);
				}
			}
			if (emitter.isDisposed())
				return;
			// A missing file or a failed parse still caches the resulting list, empty or partial,
			// so the page is not re-read until evicted.
			ArrayList labels = new ArrayList();
			list = labels;
			if (wordsFile.exists()) 
			{
				BufferedInputStream stream = null;
				try
				{
					stream = new BufferedInputStream(new FileInputStream(wordsFile));
					RootElement root = new RootElement("words");
					// Word elements create labels, and nested rect elements attach line boxes to
					// the latest label.
					root.getChild("word").setStartElementListener(new WordStartListener(labels));
					root.getChild("word").getChild("rect").setStartElementListener(new RectStartListener(labels));
					Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
				}
				catch (Throwable e)
				{
					timber.log.Timber.e(e);
				}
				finally
				{
					IoUtils.closeQuietly(stream);
				}
			}
			synchronized (cache.wordCache)
			{
				cache.wordCache.put(wordCacheKey, list);
			}
		}
		
		if (emitter.isDisposed())
			return;
		ArrayList rects = new ArrayList();
		for (Label label : (List<Label>) list) 
		{
			if (emitter.isDisposed())
				return; 
			String labelText = label.text;
			if (labelText != null && labelText.length() != 0 && !label.lines.isEmpty()) 
			{
				// Any query part found in the label selects it; then every query word is located,
				// and the break stops the label from being processed twice.
				for (String part : query.toLowerCase().split(" "))
				{
					if (labelText.toLowerCase().contains(part))
					{
						ArrayList matches = new ArrayList();
						for (String word : query.split(" "))
						{
							// Splitting on single spaces yields empty strings for repeated spaces,
							// and these are skipped.
							if (word.isEmpty())
								continue;
							Paint paint = Label.paint;
							float wordWidth = paint.measureText(word);
							if (emitter.isDisposed())
								break;
							int from = 0;
							while (true)
							{
								String text = label.text;
								// Matching ignores case, and from advances by one, so "aa" in
								// "aaa" matches at 0 and 1.
								int index = text.toLowerCase().indexOf(word.toLowerCase(), from);
								if (index == -1 || emitter.isDisposed())
									break;
								// With offset 30, scale 2 and a line box starting at 100, left is
								// 160; a word measuring 10 then ends at 180.
								float offset = paint.measureText(text, 0, index);
								// Every line box gets a rectangle at the same offset, giving one
								// rect per line per occurrence.
								for (Rect rect : (ArrayList<Rect>) label.lines) 
								{
									RectF rectf = new RectF();
									float lineLeft = rect.left;
									float scale = label.width;
									float left = rectf.left = scale * offset + lineLeft;
									rectf.top = rect.top;
									rectf.bottom = rect.bottom;
									rectf.right = scale * wordWidth + left;
									matches.add(rectf);
								}
								from = index + 1;
							}
						}
						rects.addAll(matches);
						break;
					}
				}
			}
		}
		if (emitter.isDisposed())
			return;
		// The list replaces any earlier rects for this key, and completion signals that they are
		// ready.
		synchronized (cache.rectCache)
		{
			cache.rectCache.put(key, rects);
		}
		emitter.onComplete();
	}
}
