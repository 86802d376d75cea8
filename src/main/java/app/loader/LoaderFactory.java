/*
 * Chooses the model Glide loads for an article image. It returns a PdfImageLoaderModel, which
 * ImageGlideModule registers a loader for, when bookmarks are given and the article's layout has a
 * section with issue info. Otherwise it returns an image URL string built by ImageUtils.
 * lenientFormat is a separate template formatter that copes with too few, extra and failing
 * arguments.
 */
package app.loader;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.article2.Article2;

import app.bookmarks.Bookmarks;

import app.pdf.image.PdfImageLoaderModel;

import app.storage2.ImageUtils;

public final class LoaderFactory {
	
	public static Object createLoader(Bookmarks bookmarks, Article2 meta) {
		// The checks run left to right, so meta.layout is tested before meta.layout.section is
		// read. meta itself must be non-null, or reading meta.layout throws NullPointerException.
		if (meta.layout == null
				|| bookmarks == null
				|| meta.layout.section == null
				|| meta.layout.section.getIssueInfo() == null) {
			return createOnlineUrl(meta);
		}
		
		return new PdfImageLoaderModel(bookmarks, meta);
	}
	
	public static Object createLoaderForPage(Bookmarks bookmarks, Article2 meta, int pageIndex) {
		if (meta.layout == null
				|| bookmarks == null
				|| meta.layout.section == null
				|| meta.layout.section.getIssueInfo() == null) {
			timber.log.Timber.d("Creating online loader %s", pageIndex);
			// Online URLs for a page use the given page index with true as the third argument,
			// while createOnlineUrl uses page 0 with false.
			String onlineImage = ImageUtils.buildImageUrl(meta, pageIndex, true);
			timber.log.Timber.d("Creating online url %s", onlineImage);
			return onlineImage;
		}

		timber.log.Timber.d("Creating pdf loader %s", pageIndex);
		return new PdfImageLoaderModel(bookmarks, meta);
	}
	
	public static String createOnlineUrl(Article2 meta) {
		String image = ImageUtils.buildImageUrl(meta, 0, false);
		timber.log.Timber.d("Creating online url %s", image);
		return image;
	}

	/**
	 * Replaces each "%s" in the template with the next argument; arguments left over are
	 * appended in square brackets. Arguments whose toString() throws are written as a marker.
	 */
	public static String lenientFormat(String template, Object... args) {
		String templateText = String.valueOf(template);
		int argIndex = 0;
		// Each argument is replaced in the array by its string form, so an Object[] passed
		// explicitly is changed for the caller.
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg == null) {
				arg = "null";
			} else {
				try {
					arg = arg.toString();
				} catch (Exception e) {
					String objectName = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
					Logger.getLogger("com.google.common.base.Strings")
							.log(Level.WARNING, "Exception during lenientFormat for " + objectName, e);
					arg = "<" + objectName + " threw " + e.getClass().getName() + ">";
				}
			}
			args[i] = arg;
		}
		int length = templateText.length();
		// Reserves about 16 characters per argument on top of the template; the builder still
		// grows if that is not enough.
		int capacity = args.length * 16 + length;
		StringBuilder builder = new StringBuilder(capacity);
		int templateStart = 0;
		for (; argIndex < args.length; argIndex++) {
			int placeholderStart = templateText.indexOf("%s", templateStart);
			if (placeholderStart == -1) {
				break;
			}
			builder.append(templateText, templateStart, placeholderStart);
			builder.append(args[argIndex]);
			// Skips the two characters of %s. For example, lenientFormat("x %s", 1, 2) fills the
			// one placeholder with 1, finds no further %s, then appends " [2]", giving "x 1 [2]".
			templateStart = placeholderStart + 2;
		}
		builder.append(templateText, templateStart, templateText.length());
		if (argIndex < args.length) {
			builder.append(" [");
			builder.append(args[argIndex]);
			for (int i = argIndex + 1; i < args.length; i++) {
				builder.append(", ");
				builder.append(args[i]);
			}
			builder.append(']');
		}
		return builder.toString();
	}
}
