/*
 * Marker interface extending ViewEvent without adding any members of its own.
 */
package app.ui4;

import ni.ViewEvent;

public interface FragmentAction extends ViewEvent {
}
