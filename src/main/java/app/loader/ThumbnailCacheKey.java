/*
 * A GlideUrl built on providerCode + thumbnailCode, while toStringUrl() reports "thumbnail" +
 * thumbnailCode; create("p", "7") gives key "p7" and URL "thumbnail7". Equality and hashing
 * combine the GlideUrl state with thumbnailUrl, so changing that public field after the key is
 * stored in a hash-based map breaks lookups.
 */
package app.loader;

import com.bumptech.glide.load.model.GlideUrl;

import java.util.Objects;


public final class ThumbnailCacheKey extends GlideUrl {
	
	public String thumbnailUrl;
	
	public static ThumbnailCacheKey create(String providerCode, String thumbnailCode) {
		String key = providerCode + thumbnailCode;
		String url = "thumbnail" + thumbnailCode;
		
		ThumbnailCacheKey cacheKey = new ThumbnailCacheKey(key);
		cacheKey.thumbnailUrl = url;
		return cacheKey;
	}

	@Override
	public String toStringUrl() {
		return thumbnailUrl;
	}

	public ThumbnailCacheKey(String key) {
		super(key);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		ThumbnailCacheKey that = (ThumbnailCacheKey) o;
		return Objects.equals(thumbnailUrl, that.thumbnailUrl);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), thumbnailUrl);
	}

	@Override
	public String toString() {
		return super.getCacheKey();
	}
}
