/*
 * Holds one mutable raw list, created empty, with no element type enforced.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {

    public ArrayList items = new ArrayList<>();
}
