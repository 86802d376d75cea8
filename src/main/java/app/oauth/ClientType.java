/*
 * The two OAuth client kinds: confidential and public.
 */
package app.oauth;

public enum ClientType {
	CONFIDENTIAL,
	PUBLIC;
}
