/*
 * Builds the styled copy of an article in the contentView of a CopyArticleView, once that view has
 * been laid out and its width is known. Text is appended in this order: headline, lead, an info
 * block with the section title and authors, then the body lines. Size spans are set as each block
 * is appended. The offsets saved along the way place the colour spans and the info size at the
 * end, before a single setText call.
 */
package app.collections;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import app.article2.Article;
import app.storage2.ItemTextUtils;
import app.ui2.LineReplacementSpan;

import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView;


public final class ArticleCopyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final CopyArticleView view;
	public final Article article;

	public ArticleCopyLayoutListener(@NonNull CopyArticleView view, Article article) {
		this.view = view;
		this.article = article;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first so the text is built only once, since the setText at the end would lead to
		// another layout pass.
		view.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// Sizes are in sp and each is turned into pixels with the display metrics before use. For
		// example, 18sp at a scaled density of 2.0 gives 36px, and the int cast drops any
		// fraction.
		int headLineSize = 26;
		int leadSize = 22;
		int bodySize = 18;
		int authorWhoSize = 12;

		SpannableStringBuilder builder = new SpannableStringBuilder();

		if (article.getHeadline(true) != null && !article.getHeadline(true).isEmpty()) {
			builder.append(article.getHeadline(true).text).append("\n\n");
		}

		// Nothing but the headline and its blank line has been appended yet, so headline "Hi"
		// gives a range of 0 to 4; with no headline the range is empty.
		builder.setSpan(new StyleSpan(Typeface.BOLD),
				0,
				builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new AbsoluteSizeSpan((int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_SP,
								headLineSize,
								view.getResources().getDisplayMetrics())),
				0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int start = builder.length();

		if (article.getLead() != null && !article.getLead().isEmpty()) {
			builder.append(article.getLead().text).append("\n\n");
			builder.setSpan(new AbsoluteSizeSpan((int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP,
									leadSize,
									view.getResources().getDisplayMetrics())),
					start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// infoStart and end enclose the info block, so the gray colour and the smallest size can
		// be set over exactly that range at the end.
		int infoStart = builder.length();
		builder.append(" ");

		// The span covers only the space appended just before it. Its width comes from
		// contentView, which is known only after layout.
		builder.setSpan(
				new LineReplacementSpan(view.contentView.getWidth()),
				builder.length() - 1,
				builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		);

		if (article.section != null) {
			builder.append(article.section.title);
		}

		if (article.authors != null && !article.authors.isEmpty()) {
			builder.append(ItemTextUtils.joinNonEmptyWithNewline(article.authors));
		}

		builder.append("\n");
		builder.append(" ");

		builder.setSpan(
				new LineReplacementSpan(view.contentView.getWidth()),
				builder.length() - 1,
				builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		);

		builder.append("\n");
		int end = builder.length();

		builder.append("\n");
		builder.append("\n");
		start = builder.length();

		try {
			// Each body line is prefixed with two tabs. If getTextLines throws, the error is
			// logged, lines already appended stay, and the body size span still covers them.
			for (String item : article.getTextLines(true, true, false)) {
				builder.append("\t\t").append(item).append("\n");
			}
		} catch (Exception ex) {
			timber.log.Timber.e(ex);
		}

		builder.setSpan(new AbsoluteSizeSpan((int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_SP,
								bodySize,
								view.getResources().getDisplayMetrics())),
				start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ForegroundColorSpan(Color.BLACK),
				0,
				builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The black span added just before already covers this range as well.
		builder.setSpan(new ForegroundColorSpan(Color.GRAY),
				infoStart,
				end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new AbsoluteSizeSpan((int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_SP,
								authorWhoSize,
								view.getResources().getDisplayMetrics())),
				infoStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		view.contentView.setText(builder);
	}
}
