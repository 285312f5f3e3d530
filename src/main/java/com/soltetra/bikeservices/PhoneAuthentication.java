/*
 * Runs a phone-number sign-in with Firebase and then opens the screen matching the role extras the
 * activity was started with. The verify button asks Firebase to send an SMS code, and mCallBacks
 * stores the returned verification id in codeSent. The login button pairs that id with the typed
 * code and passes the credential to signInWithPhoneAuthCredential. That method's completion
 * callback routes by role. A user already signed in is redirected during onCreate, before any
 * views are set up.
 */
package com.soltetra.bikeservices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.soltetra.bikeservices.CustomerPackage.CustomerScreen;
import com.soltetra.bikeservices.CustomerPackage.MechanicPerformance;
import com.soltetra.bikeservices.MechanicPackage.MechanicScreen;
import com.soltetra.bikeservices.SellerPackage.SellerScreen;

import java.util.concurrent.TimeUnit;

public class PhoneAuthentication extends AppCompatActivity {
    EditText phone, code;
    /**
     * Mechanic, Seller, Customer and feedback hold the role extras from the intent, and each is
     * compared against a fixed word such as "mechanic". codeSent stays null until onCodeSent runs.
     */
    String mPhone, mCode, codeSent, Mechanic, Seller, Customer, feedback, mechanicPhone;
    Button login, verify_code;
    FirebaseAuth mAuth;
    SweetAlertDialog pDialog;

    /**
     * onCodeSent keeps the verification id, which the login button pairs with the typed code.
     * A failed verification is shown to the user.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            Toast.makeText(PhoneAuthentication.this, "Verification Failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken);

            // Each new request replaces codeSent, so the login button always uses the latest
            // verification id and an earlier code no longer pairs with it.
            codeSent = verificationId;

        }
    };
    /**
     * These lowercase fields are set to the same extras as their capitalised twins. The redirect
     * check in onCreate reads these, while the post-sign-in routing reads the capitalised ones.
     */
    String customer, seller, mechanic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_authentication);
        getSupportActionBar().setTitle("Sign in");
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        Bundle bundle = getIntent().getExtras();
        // Without extras every role field stays null.
        if (bundle != null) {
            Mechanic = bundle.getString("m");
            mechanic = Mechanic;
            Seller = bundle.getString("s");
            seller = Seller;
            Customer = bundle.getString("c");
            customer = Customer;
            feedback = bundle.getString("f");
            mechanicPhone = bundle.getString("phone");


        }
        // A signed-in user skips the code step. Each role is checked in its own if, so m =
        // "mechanic" starts MechanicScreen and finishes this activity.
        if (user != null) {
            if (mechanic.equals("mechanic")) {
                startActivity(new Intent(PhoneAuthentication.this, MechanicScreen.class));
                finish();
            }
            if (seller.equals("seller")) {
                startActivity(new Intent(PhoneAuthentication.this, SellerScreen.class));
                finish();
            }
            if (customer.equals("customer")) {
                startActivity(new Intent(PhoneAuthentication.this, CustomerScreen.class));
                finish();
            }
            if (feedback.equals("feedback")) {
                // The feedback route forwards mechanicPhone under the same "phone" key it arrived
                // with.
                startActivity(new Intent(PhoneAuthentication.this, MechanicPerformance.class).putExtra("phone", mechanicPhone));
                finish();
            }

        }


        phone = findViewById(R.id.et_phone_no);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This fires only when the whole field is exactly "0", that is, a zero typed into
                // an empty field. Clearing it means numbers are entered without the leading zero.
                if (s.toString().equals("0")) {
                    phone.setText("");
                    new SweetAlertDialog(PhoneAuthentication.this).setTitleText("Pleas 0 not enter at start!").show();
                }

            }
        });
        code = findViewById(R.id.et_code);
        login = findViewById(R.id.bt_log_in);
        verify_code = findViewById(R.id.bt_verify_code);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCredential needs the verification id from onCodeSent and a typed code.
                if (codeSent == null || code.getText().toString().isEmpty()) {
                    code.setError("Enter the code sent to your phone");
                    code.requestFocus();
                    return;
                }
                // The dialog cannot be cancelled by the user. The sign-in callback dismisses it on
                // both success and failure.
                pDialog = new SweetAlertDialog(PhoneAuthentication.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Sign in,Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                mCode = code.getText().toString();
                // The credential only bundles the id and the code; whether the code is right is
                // decided inside signInWithCredential.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(codeSent, mCode);
                signInWithPhoneAuthCredential(credential);
            }
        });

        verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhone = phone.getText().toString();
                if (mPhone.isEmpty()) {
                    phone.setError("Enter Phone Number ");
                    phone.requestFocus();
                } else if ((phone.length() >= 10 && phone.length() <= 10)) {
                    // Ten typed digits such as 3001234567 are sent as +923001234567. Firebase
                    // sends the SMS and reports back through mCallBacks, bound to this activity,
                    // with a 60-second timeout.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            "+92" + mPhone,        // Phone number to verify
                            60,                 // Timeout duration
                            TimeUnit.SECONDS,   // Unit of timeout
                            PhoneAuthentication.this,               // Activity (for callback binding)
                            mCallBacks);

                    // This alert appears as soon as the request is issued, before Firebase reports
                    // a sent code or a failure.
                    new SweetAlertDialog(PhoneAuthentication.this).setTitleText("Code will be sent within 60 Seconds").show();
                } else {
                    phone.setError("Please Enter Valid Phone Number ");
                    phone.requestFocus();
                }
            }
        });
    }

    /**
     * Signs in asynchronously, and the completion listener is tied to this activity. On success
     * the role is picked by the first match in the order mechanic, seller, customer, feedback.
     * Only the feedback branch finishes this activity; the other branches leave it on the back
     * stack.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    pDialog.dismiss();

                    if (Mechanic.equals("mechanic")) {
                        Toast.makeText(PhoneAuthentication.this, "Mechanic Sign in Successful.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PhoneAuthentication.this, MechanicScreen.class));
                    } else if (Seller.equals("seller")) {
                        Toast.makeText(PhoneAuthentication.this, "Seller Sign in Successful.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PhoneAuthentication.this, SellerScreen.class));
                    } else if (Customer.equals("customer")) {
                        Toast.makeText(PhoneAuthentication.this, "Customer Sign in Successful.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PhoneAuthentication.this, CustomerScreen.class));
                    } else if (feedback.equals("feedback")) {
                        startActivity(new Intent(PhoneAuthentication.this, MechanicPerformance.class).putExtra("phone", mechanicPhone));
                        finish();
                    }


                } else {
                    // The dialog is dismissed before the message so a failed attempt leaves the
                    // screen usable for another try.
                    pDialog.dismiss();
                    // A wrong code has its own message; any other failure shows its cause.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        Toast.makeText(PhoneAuthentication.this, "Incorrect Verification Code", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PhoneAuthentication.this, "Sign in Failed: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }
}
