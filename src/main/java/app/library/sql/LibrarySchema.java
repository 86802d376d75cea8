/*
 * Lists SQL statements that index the recent-orders table by its cid column.
 */
package app.library.sql;

public final class LibrarySchema {

	public static final String[] indexStatements = {
	    "CREATE INDEX my_library_recent_orders_idx_by_cid ON my_library_recent_orders(cid);",
	};

}
