/*
 * A HashSet of Integer page numbers with no added behavior.
 */
package app.ui2;

import java.util.HashSet;

public final class PageNumberSet extends HashSet<Integer> {

}
