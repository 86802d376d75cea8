/*
 * Pair of values handed to a monitor feed; both are set once, in the constructor.
 */
package app.monitor;

/**
 * What a monitor feed shows: the server's monitor id and the title of its section.
 */
public final class DataProviderParams {
    public final long monitorId;
    public final String title;

    public DataProviderParams(long monitorId, String title) {
        this.monitorId = monitorId;
        this.title = title;
    }
}
