/*
 * Two separate yes-or-no tests an item can be checked against, one for inclusion and one for
 * exclusion.
 */
package app.recycler.delegates;

public interface ItemFilter 
{
    boolean isIncluded(Object item);
    
    boolean isExcluded(Object item);
}
