/*
 * Publishes the set of recognised OAuth client metadata field names, plus a deprecated alias for
 * the blocked scheme set.
 */
package app.oauth;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ClientMetadataFields {
	/**
	 * Points at the same set object as BlockedValues.blockedSchemes rather than a copy, so both
	 * names always agree.
	 */
	@Deprecated
	public static final Set<String> blockedSchemes = BlockedValues.blockedSchemes;

	public static final Set<String> clientMetadataKeys;

	static {
		// Built as an ordinary HashSet first because the static block adds forty names before the
		// set is frozen.
		Set<String> s = new HashSet<>();
		s.add("redirect_uris");
		s.add("scope");
		s.add("response_types");
		s.add("grant_types");
		s.add("contacts");
		s.add("client_name");
		s.add("logo_uri");
		s.add("client_uri");
		s.add("policy_uri");
		s.add("tos_uri");
		s.add("token_endpoint_auth_method");
		s.add("token_endpoint_auth_signing_alg");
		s.add("jwks_uri");
		s.add("jwks");
		s.add("request_uris");
		s.add("request_object_signing_alg");
		s.add("request_object_encryption_alg");
		s.add("request_object_encryption_enc");
		s.add("require_pushed_authorization_requests");
		s.add("software_id");
		s.add("software_version");
		s.add("software_statement");
		s.add("tls_client_certificate_bound_access_tokens");
		s.add("tls_client_auth_subject_dn");
		s.add("tls_client_auth_san_dns");
		s.add("tls_client_auth_san_uri");
		s.add("tls_client_auth_san_ip");
		s.add("tls_client_auth_san_email");
		s.add("dpop_bound_access_tokens");
		s.add("authorization_signed_response_alg");
		s.add("authorization_encrypted_response_alg");
		s.add("authorization_encrypted_response_enc");
		s.add("authorization_details_types");
		s.add("backchannel_token_delivery_mode");
		s.add("backchannel_client_notification_endpoint");
		s.add("backchannel_authentication_request_signing_alg");
		s.add("backchannel_user_code_parameter");
		s.add("organization_name");
		s.add("signed_jwks_uri");
		s.add("client_registration_types");
		// After wrapping, any add or remove through clientMetadataKeys throws
		// UnsupportedOperationException. Membership checks are exact and case-sensitive.
		clientMetadataKeys = Collections.unmodifiableSet(s);
	}
}
