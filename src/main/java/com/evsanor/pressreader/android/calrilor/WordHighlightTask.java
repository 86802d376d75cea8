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

/**
 * Finds rectangles of words matching a search query on one page and stores them in the page cache
 * under the given key.
 */
public final class WordHighlightTask implements io.reactivex.CompletableOnSubscribe {

	public final PageCache page;
	public final Page pageInfo;
	public final String query;
	public final String key;

	public WordHighlightTask(PageCache pagecache, Page Articles, String s,
			String pageItem) {
		page = pagecache;
		pageInfo = Articles;
		query = s;
		key = pageItem;
	}

	@Override
	public final void subscribe(io.reactivex.CompletableEmitter iCancellationSignal) 
	{
		PageCache cache = page;
		Page articles = pageInfo;
		String s1 = query;
		String s2 = key;
		// The page index as a string is the word cache key, so all queries on a page share one
		// parsed word list.
		String s3 = "" + articles.pageIndex;
		List list;
		synchronized (cache.wordCache)
		{
			list = cache.wordCache.get(s3);
		}
		if (iCancellationSignal.isDisposed())
			return;
		// Cache miss: extract the page's words file from the issue index if needed, then parse it.
		if (list == null) 
		{
			LibraryItem item = articles.issueLayout.getIssue();
			File file = item.getStorageDir(true);
			File file1 = new File(file, "index");
			file = StorageUtils.getSubDirectory("temp/index_word_highlight");
			String s5 = articles.issueLayout.getIssue().getIssueId() + "_p" + articles.pageIndex
					+ ".words.xml";
			File file2 = new File(file, s5);
			// The issue index is unpacked (every page's word list) the first time a page's list is
			// missing, so later pages find theirs already there.
			if (file1.exists() && file1.length() != 0L && !file2.exists()) 
			{
				try
				{
					ArrayList arraylist = new ArrayList();
					arraylist.add(file2.getName());
					util.IoUtils.unzipFile(file1, file2.getParentFile(), arraylist);
				}
				catch (Throwable e)
				{
					// Extraction failure is only reported; a missing words file below yields an
					// empty list.
					timber.log.Timber.e(e);
				}
			}
			if (iCancellationSignal.isDisposed())
				return;
			ArrayList list1 = new ArrayList();
			// The list is cached even when empty or partly parsed, so a failed page is not
			// reparsed until evicted.
			list = list1;
			if (file2.exists()) 
			{
				BufferedInputStream stream = null;
				try
				{
					stream = new BufferedInputStream(new FileInputStream(file2));
					RootElement root = new RootElement("words");
					root.getChild("word").setStartElementListener(new WordStartListener(list1));
					root.getChild("word").getChild("rect").setStartElementListener(new RectStartListener(list1));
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
				cache.wordCache.put(s3, list);
			}
		}
		
		if (iCancellationSignal.isDisposed())
			return;
		ArrayList arraylist1 = new ArrayList();
		// A label is matched when any lowercase query part occurs in its text; then every query
		// word is located.
		for (Label label : (List<Label>) list) 
		{
			if (iCancellationSignal.isDisposed())
				return; 
			String s6 = label.text;
			if (s6 != null && s6.length() != 0 && !label.lines.isEmpty()) 
			{
				// Splitting on single spaces leaves empty parts for repeated spaces, and an empty
				// part matches every label.
				for (String part : s1.toLowerCase().split(" "))
				{
					if (s6.toLowerCase().contains(part))
					{
						ArrayList matches = new ArrayList();
						for (String word : s1.split(" "))
						{
							if (word.isEmpty())
								continue;
							Paint paint = Label.paint;
							float wordWidth = paint.measureText(word);
							if (iCancellationSignal.isDisposed())
								break;
							int from = 0;
							while (true)
							{
								String text = label.text;
								// Matching is case-insensitive; from = index + 1 also finds
								// overlapping occurrences.
								int index = text.toLowerCase().indexOf(word.toLowerCase(), from);
								if (index == -1 || iCancellationSignal.isDisposed())
									break;
								// Offsets are measured in Label.paint units and scaled by
								// label.width to page pixels, e.g. offset 40 at scale 0.5 gives
								// left = line left + 20.
								float offset = paint.measureText(text, 0, index);
								// Each occurrence adds one rectangle per line of the label, all
								// using the same horizontal offset.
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
						arraylist1.addAll(matches);
						// Stop after the first matching part so a label's matches are added only
						// once.
						break;
					}
				}
			}
		}
		if (iCancellationSignal.isDisposed())
			return;
		synchronized (cache.rectCache)
		{
			cache.rectCache.put(s2, arraylist1);
		}
		// Signals completion only when not cancelled; cancelled runs store nothing in rectCache.
		iCancellationSignal.onComplete();
	}
}
