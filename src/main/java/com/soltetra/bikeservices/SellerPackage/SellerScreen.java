/*
 * Gives a seller two routes: an upload button opens CurrentLocation with three role extras, and a
 * show button opens DisplaySellerData with the user's phone number and then closes this screen.
 * The options menu's log-out item signs the Firebase user out and returns to HomeNavigationDrawer,
 * and Back also ends on HomeNavigationDrawer. Nothing is shared between the handlers except the
 * role strings and the FirebaseAuth instance taken in onCreate.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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

public class SellerScreen extends AppCompatActivity {
    Button upload, show;
    SweetAlertDialog pDialog;
    FirebaseDatabase database;
    DatabaseReference ref;
    String check = "";
    FirebaseUser user;

    /**
     * The role strings are reassigned on each upload click just before they are sent, so no
     * earlier value is carried over.
     */
    String Seller, Mechanic, Customer;
    //___________________ Facebook ads_______________________//
    private InterstitialAd interstitialAd;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_screen);
        getSupportActionBar().setTitle("Sell spare Parts");
        upload = findViewById(R.id.bt_Upload_data);
        show = findViewById(R.id.bt_show_uploads);
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mechanic = "";
                Customer = "";
                Seller = "seller";
                // Only the "s" extra is non-empty ("seller"); "m" and "c" are sent as empty
                // strings, which marks the seller path for the location screen.
                startActivity(new Intent(SellerScreen.this, CurrentLocation.class).putExtra("s", Seller).putExtra("m", Mechanic).putExtra("c", Customer));

            }
        });
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerScreen.this, DisplaySellerData.class);
                intent.putExtra("phone", user.getPhoneNumber());
                startActivity(intent);
                // finish() removes this screen from the back stack, so it does not sit behind the
                // uploads list.
                finish();
            }
        });


    }
  /* ______________Code for implementing login option menu______________________________*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than log_out goes to the superclass, which returns its own result.
        if (id != R.id.log_out) {
            return super.onOptionsItemSelected(item);
        } else {
            // The user is signed out before the home drawer is started; returning true marks the
            // item handled.
            mAuth.signOut();
            startActivity(new Intent(SellerScreen.this, HomeNavigationDrawer.class));
            finish();
            return true;
        }

    }

 /*  -------------------------------------- On back press ---------------------------- */

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity by default, and the home drawer is
        // started explicitly so Back always lands there.
        super.onBackPressed();
        startActivity(new Intent(SellerScreen.this, HomeNavigationDrawer.class));
        finish();
    }

}
