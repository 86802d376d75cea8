/*
 * A carrier with only final fields, all set once in the constructor; the chooser later reads them
 * through the owner.
 */
package app.auth;

import java.util.ArrayList;

/**
 * What the service chooser needs to activate the service the user picks: the sign-in's user
 * name, codes and flag, and the offered service codes in the order the dialog lists them.
 */
public final class ResourceStatusHelper implements AuthorizationChecker.AuthMarker {
    public final AuthorizationChecker owner;
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    /**
     * A raw ArrayList kept by reference and not copied, so later changes that its creator makes
     * show through here.
     */
    public final ArrayList services;
    public final boolean isPrimary;

    public ResourceStatusHelper(AuthorizationChecker owner, String userName, String serviceCode, String deviceKey,
                                ArrayList services, boolean isPrimary) {
        this.owner = owner;
        this.userName = userName;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
        this.services = services;
        this.isPrimary = isPrimary;
    }
}
