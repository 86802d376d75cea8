/*
 * Startup stages in declaration order: Loading, Authorization, GDPR, Closed. The entry list is
 * wrapped once at class load, and every getEntries call shares it.
 */
package app.main;

import app.enums.EnumEntryList;
import app.factory.EnumEntriesFactory;

public enum StartupStage {
	Loading,
	Authorization,
	GDPR,
	Closed;

	private static final EnumEntryList entries = EnumEntriesFactory
	    .wrapEntries(values());

	public static EnumEntryList<StartupStage> getEntries() {
		return entries;
	}
}
