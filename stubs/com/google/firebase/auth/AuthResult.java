// Stand-in for Firebase Authentication (phone sign-in): a plain local stand-in, own code written for this app.
package com.google.firebase.auth;

/** The result of a successful sign-in. */
public interface AuthResult {
}
