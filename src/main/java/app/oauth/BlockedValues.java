/*
 * Two fixed, unmodifiable string sets: URI schemes to block and parameter names to reserve.
 * Lookups are exact and case-sensitive, so Data does not match data.
 */
package app.oauth;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class BlockedValues {
	public static final Set<String> blockedSchemes = Collections.unmodifiableSet(
	    new HashSet(Arrays.asList("data", "javascript", "vbscript")));

	public static final Set<String> reservedParams = Collections
	    .unmodifiableSet(
	        new HashSet(Arrays.asList("code", "state", "response")));
}
