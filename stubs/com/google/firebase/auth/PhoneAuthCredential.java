// Stand-in for Firebase Authentication (phone sign-in): a plain local stand-in, own code written for this app.
package com.google.firebase.auth;

/** A verification id paired with the code the user typed. */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
