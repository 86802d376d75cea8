/*
 * An immutable pair returned from a sign-in check; the map is kept as passed, not copied, so later
 * changes to it by the caller show here.
 */
package results;

import java.util.HashMap;

/**
 * The services a user name may sign in to (code to name), and whether the account is the
 * primary one.
 */
public final class AuthResult {
    public final HashMap<String, String> services;
    public final boolean isPrimary;

    public AuthResult(HashMap<String, String> services, boolean isPrimary) {
        this.services = services;
        this.isPrimary = isPrimary;
    }
}
