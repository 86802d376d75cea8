/*
 * Callbacks for a chosen category or a chosen item by id and name.
 */
package app.browse;

public interface PublicationListener {
    void onCategorySelected(String category);

    void onItemSelected(long id, String name);
}
