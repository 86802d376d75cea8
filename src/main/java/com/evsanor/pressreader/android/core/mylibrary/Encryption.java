/*
 * Acts as a static-only holder: the private constructor blocks instances, and each method ignores
 * all of its arguments. Any input gives null, so callers must branch on that null.
 */
package com.evsanor.pressreader.android.core.mylibrary;

/**
 * Derives the key of an encrypted issue from its stored key and the reader's account details.
 * The derivation itself is not part of this code base, so no key is derived here: both methods
 * answer null, and an encrypted issue does not open.
 */
public final class Encryption {
    private Encryption() {
    }

    /** The document password of an issue of encryption type 1, or null when none can be derived. */
    public static byte[] password(String encryptedKey, int number, String firstName, String familyName, String issueId) {
        return null;
    }

    /** The file key of an issue of another encryption type, or null when none can be derived. */
    public static byte[] decrypt(String encryptedKey, int number, String firstName, String familyName) {
        return null;
    }
}
