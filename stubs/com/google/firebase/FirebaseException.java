// Stand-in for Firebase's base exception, used by the Firebase Authentication stand-in; own code written for this app.
package com.google.firebase;

/** A failure reported by a Firebase stand-in. */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
