// Stand-in for Firebase Authentication (phone sign-in): a plain local stand-in, own code written for this app.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sends no SMS: the code goes to the log (tag "PhoneAuthProvider") as the SMS would carry it,
 * and the verification id is handed to onCodeSent on the main thread.
 */
public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> sent = new HashMap<>();

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(java.util.Locale.US, "%06d", random.nextInt(1000000));
        synchronized (this) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your verification code is " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The number the code was sent to when it matches the verification id, else null. */
    synchronized String check(String verificationId, String smsCode) {
        String[] numberAndCode = verificationId == null ? null : sent.get(verificationId);
        return numberAndCode != null && numberAndCode[1].equals(smsCode) ? numberAndCode[0] : null;
    }

    /** Handed to onCodeSent; this stand-in does not resend. */
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
