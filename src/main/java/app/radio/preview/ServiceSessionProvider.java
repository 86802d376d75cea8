package app.radio.preview;

import com.evsanor.pressreader.android.core.Service;

import app.article2.Article;
import app.article2.Page;
import app.catalog2.ServiceUrls;
import app.di5.AppRoot;
import app.downloads.SessionTracker;
import app.radio.model.ArticleData;

/**
 * Supplies session details for tracking from one ArticleData. The service name comes from the
 * current service, and the remaining values come from the article's section and photo page.
 */
public final class ServiceSessionProvider implements SessionTracker.SessionInfoSource {
	public final ArticleData data;

	public ServiceSessionProvider(ArticleData data) {
		this.data = data;
	}

	@Override
	public final String getCurrentServiceName() {
		Service service = AppRoot.getInstance().getServiceManager().getService();
		// Returns null when there is no current service. Otherwise blockingGet waits on the
		// calling thread until the thumbnail URL single emits.
		if (service == null) {
			return null;
		}
		return ServiceUrls.thumbnailUrls(service).blockingGet();
	}

	@Override
	public final SessionTracker.SessionInfo buildSessionInfo() {
		ArticleData articleData = this.data;
		app.article2.Issue issue = articleData.article.section;
		Integer version = null;
		String year = issue == null ? null : issue.getYear();
		Article article = articleData.article;
		Page page = article.photo;
		// Year, page index, date and version are each null when the section or photo they come
		// from is missing.
		Integer pageIndex = page == null ? null : Integer.valueOf(page.pageIndex);
		app.article2.Issue issue2 = article.section;
		String dateString = issue2 == null ? null : issue2.getDateString();
		app.article2.Issue issue3 = article.section;
		if (issue3 != null) {
			version = Integer.valueOf(issue3.getVersion());
		}
		// Fields not taken from the article are passed as null or fixed values.
		return new SessionTracker.SessionInfo(year, pageIndex, null, dateString, version, null, null, Integer.valueOf(550), 356);
	}
}
