/*
 * Customer menu screen with two buttons. Upload opens CurrentLocation with three role extras. Show
 * opens SpecificBikeData for the signed-in user's phone and closes this screen. A log-out menu
 * item signs out of FirebaseAuth and returns to HomeNavigationDrawer.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CurrentLocation;
import com.soltetra.bikeservices.HomeNavigationDrawer;
import com.soltetra.bikeservices.R;

public class CustomerScreen extends AppCompatActivity {
    Button upload, show;
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    SweetAlertDialog pDialog;
    DatabaseReference ref;
    String Mechanic, Customer, Seller;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_screen);
        getSupportActionBar().setTitle("Manage Bike");
        upload = findViewById(R.id.bt_Upload_data);
        show = findViewById(R.id.bt_show_uploads);
        mAuth = FirebaseAuth.getInstance();

        // Read once in onCreate and captured by the show listener, so a sign-in change after
        // creation is not seen by that listener.
        final FirebaseUser user = mAuth.getCurrentUser();
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The role travels as three string extras, "s", "m" and "c". Only "c" gets a
                // non-empty value here, which marks the customer path.
                Mechanic = "";
                Customer = "customer";
                Seller = "";

                // When an interstitial is held, it is shown and dropped in place of navigating, so
                // that click does not open CurrentLocation; the next click does.
                if (interstitialAd != null) {
                    interstitialAd.show();
                    interstitialAd = null;
                } else {
                    startActivity(new Intent(CustomerScreen.this, CurrentLocation.class).putExtra("s", Seller).putExtra("m", Mechanic).putExtra("c", Customer));
                }
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is the only data SpecificBikeData receives; finish() takes this
                // screen off the back stack.
                Intent intent = new Intent(CustomerScreen.this, SpecificBikeData.class);
                intent.putExtra("phone", user.getPhoneNumber());
                startActivity(intent);
                finish();
            }
        });

    }

    //options menu start
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.log_out:
                // Signs out before navigating, then finishes so that Back cannot return to this
                // signed-in screen.
                mAuth.signOut();
                startActivity(new Intent(this, HomeNavigationDrawer.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
