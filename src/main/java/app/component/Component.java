/*
 * Declares the Component type and a Builder whose create method produces one.
 */
package app.component;

public interface Component {

    interface Builder {
        Component create();
    }
}
