package com.syvitra.nextgen.vo;

/**
 * Marker of the credentials an AuthenticationService verifies.
 */
public interface Credentials {
}
