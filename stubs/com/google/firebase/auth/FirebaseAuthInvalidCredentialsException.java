// Stand-in for Firebase Authentication (phone sign-in): a plain local stand-in, own code written for this app.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** The code given is not the one sent for that verification id. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
