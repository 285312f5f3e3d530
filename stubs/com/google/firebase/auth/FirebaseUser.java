// Stand-in for Firebase Authentication (phone sign-in): a plain local stand-in, own code written for this app.
package com.google.firebase.auth;

/** The signed-in user, known by the phone number that was verified. */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
