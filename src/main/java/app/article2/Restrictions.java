/*
 * Holds whether comments are disabled as a value object: two instances are equal when their flags
 * match, and hashing and the text form follow that flag.
 */
package app.article2;

public final class Restrictions {
    public boolean commentsDisabled = false;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Restrictions)) {
            return false;
        } else {
            Restrictions restrictions = (Restrictions) other;
            return this.commentsDisabled == restrictions.commentsDisabled;
        }
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.commentsDisabled);
    }

    @Override
    public String toString() {
        return "Restrictions(commentsDisabled=" + this.commentsDisabled + ')';
    }
}
