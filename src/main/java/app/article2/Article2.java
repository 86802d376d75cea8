/*
 * Holds one article region of a page and resolves its link URL on demand. Instances come from SAX
 * parsing, where ArticleBuilder wires listeners that fill a shared current article and collect
 * finished ones into a list. They also come from JSON through ArticleBuilder.fromJson. getUrl
 * computes the URL lazily from the service thumbnail endpoint or the loaded configuration and
 * caches it in url; equals and hashCode both go through getUrl, so comparing or hashing can
 * trigger that lookup.
 */
package app.article2;

import android.sax.Element;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.Service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import app.di5.AppRoot;
import app.catalog2.ServiceUrls;
import app.calrilor.handlers.NewspaperUtils;
import articles2.ConfigLoader;
import json.JsonUtils;
import app.logging.Logger2;

public class Article2 {
	public long id;
	public PageRect rect;
	public String url;
	public Article layout;
	public UUID regionGuid;
	public String regionKey;
	public TextBlock caption;
	public TextBlock byline;

	public Article2() {
	}

	public Article2(Article2 article) {
		id = article.id;
		rect = article.rect;
		url = article.url;
		layout = article.layout;
		regionGuid = article.regionGuid;
		regionKey = article.regionKey;
		caption = article.caption;
		byline = article.byline;
	}

	/**
	 * Returns the current service's thumbnail endpoint, or null when sharing reports no reachable
	 * service or no service is set; blockingGet makes the caller wait for the answer.
	 */
	public static String getServiceId() {
		boolean isThumbnailUrlsAvailable = AppRoot.getInstance().getSharing()
				.hasReachableService();

		Service service = null;

		if (isThumbnailUrlsAvailable) {
			service = NewspaperUtils.getService();
		}

		return service != null ? ServiceUrls.thumbnailUrls(service).blockingGet()
					: null;
	}

	/**
	 * A null or empty region key yields null; otherwise the key is URL-encoded, e.g. base b and
	 * key a b give b?regionKey=a+b. The catch appends the key unencoded.
	 */
	public static String buildRegionUrl(String baseUrl, String regionKey) {
		if (TextUtils.isEmpty(regionKey)) {
			return null;
		}
		try {
			return baseUrl + "?regionKey=" + URLEncoder.encode(regionKey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger2.log(e);
			return baseUrl + "?regionKey=" + regionKey;
		}
	}

	/**
	 * Only a non-null result is cached, so a null outcome is recomputed on every call. A region
	 * key without an issue takes the configuration name plus the key. Otherwise the service
	 * endpoint is used, with the region key when there is one, else with the region GUID and the
	 * issue id.
	 */
	public final String getUrl() {
		if (url == null) {
			Issue issue = null;

			if (this.layout != null) {
				issue = this.layout.section;
			}

			if (issue != null || this.regionKey == null) {
				String serviceId = getServiceId();

				if (!TextUtils.isEmpty(serviceId)) {
					if (this.regionKey != null) {
						url = buildRegionUrl(serviceId, this.regionKey);
					} else if (issue != null) {
						UUID id = this.regionGuid;
						String file = issue.getId();
						url = serviceId + "?regionguid=" + id + "&file=" + file;
					}
				}
			} else {
				ConfigLoader config = ConfigLoader.Companion.getSubject().getValue();
				if (config != null) {
					url = config.getName() + this.regionKey;
				}
			}
		}
		return url;
	}

	@Override
	public final boolean equals(Object o) {

		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Article2 article = (Article2) o;

		if (id != article.id) {
			return false;
		} else if (!Objects.equals(getUrl(), article.getUrl())) {
			return false;
		} else if (!Objects.equals(rect, article.rect)) {
			return false;
		} else if (!Objects.equals(regionGuid, article.regionGuid)) {
			return false;
		} else if (!Objects.equals(regionKey, article.regionKey)) {
			return false;
		} else if (!Objects.equals(caption, article.caption)) {
			return false;
		} else if (!Objects.equals(byline, article.byline)) {
			return false;
		} else {
			return Objects.equals(layout != null ? layout.copyright : null,
					article.layout != null ? article.layout.copyright : null);
		}
	}

	@Override
	public final int hashCode() {
		// The cast keeps only the low 32 bits of the long id; the same fields as equals follow,
		// each folded in with factor 31.
		int result = (int) this.id;
		result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
		result = 31 * result + (rect != null ? rect.hashCode() : 0);
		result = 31 * result + (regionGuid != null ? regionGuid.hashCode() : 0);
		result = 31 * result + (regionKey != null ? regionKey.hashCode() : 0);
		result = 31 * result + (caption != null ? caption.hashCode() : 0);
		result = 31 * result + (byline != null ? byline.hashCode() : 0);
		result = 31 * result + (layout != null && layout.copyright != null ? layout.copyright.hashCode() : 0);
		return result;
	}

	public static final class ArticleBuilder {
		public final TextBlock.TextBlockParser caption;
		public final TextBlock.TextBlockParser byline;
		public ArrayList<Article2> articles;
		public Article2 article;
		public Article layout;

		/**
		 * Registers parsers for the caption and byline children and the article's start, rect and
		 * end listeners, all sharing this builder, whose article field holds the one being parsed.
		 * The list stays null until the first article ends.
		 */
		public ArticleBuilder(Element article) {
			articles = null;
			this.caption = new TextBlock.TextBlockParser(article.getChild("caption"));
			this.byline = new TextBlock.TextBlockParser(article.getChild("byline"));
			article.setStartElementListener(new RegionStartListener(this));
			article.getChild("rect").setEndTextElementListener(
					new CaptionRectListener(this));
			article.setEndElementListener(new ArticleEndListener(this));
		}

		/**
		 * Tries Id before id and keeps the first present; a numeric id goes to id and a string one
		 * to regionKey. Caption comes from Title or caption, else from Text. Missing sizes stay -1
		 * in a rect at the origin.
		 */
		public static Article2 fromJson(JsonObject json) {
			Article2 result = new Article2();
			String[] keys = { "Id", "id" };
			JsonPrimitive id = null;

			for (String key : keys) {
				JsonElement element = JsonUtils.getElement(key, json);
				if (element != null) {
					id = element.getAsJsonPrimitive();
				}

				if (id != null) {
					break;
				}
			}

			if (id != null) {
				if (id.isNumber()) {
					result.id = id.getAsLong();
				} else if (id.isString()) {
					try {
						result.regionKey = id.getAsString();
					} catch (Exception e) {
						Logger2.log(e);
					}
				}
			}

			JsonElement byline = json.get("Byline");
			if (byline != null && !byline.isJsonNull()) {
				result.byline = new TextBlock(byline);
			}

			String caption = null;
			caption = JsonUtils.getString(json, caption, "Title", "caption");
			if (caption != null && !TextUtils.isEmpty(caption)) {
				result.caption = new TextBlock(caption);
			} else {
				JsonElement text = json.get("Text");
				if (text != null && !text.isJsonNull()) {
					result.caption = new TextBlock(text);
				}
			}

			int width = -1;
			width = JsonUtils.getInt(json, width, "Width", "width",
					"size.width");
			int height = -1;
			height = JsonUtils.getInt(json, height, "Height", "height",
					"size.height");
			result.rect = new PageRect(0, 0, width, height);
			JsonElement url = json.get("Url");
			if (url != null && !url.isJsonNull()) {
				result.url = url.getAsString();
			}

			return result;
		}
	}

}
