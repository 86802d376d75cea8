/*
 * Pairs a fixed position index with bounds that can be set later.
 */
package app.article2;

public final class Placement
{
    public final int index;

    public PageRect bounds;

    public Placement(int index) {
        this.index = index;
    }
}
