package statistics;

import com.evsanor.pressreader.android.core.net.HttpConnectionFactory;

/**
 * The reading-map statistics store: rows go to the app database (ReadingMapStatsInsert) and are
 * sent with this client.
 */
public final class StatsDatabaseHolder {
	public final HttpConnectionFactory client;

	public StatsDatabaseHolder(HttpConnectionFactory client) {
		this.client = client;
	}
}
