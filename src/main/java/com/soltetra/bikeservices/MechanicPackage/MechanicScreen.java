/*
 * Shows the signed-in mechanic two buttons and a log-out menu. The manage-profile button opens
 * CurrentLocation with role extras, and the see-profile button opens DisplayMechanicData with the
 * current user's phone number. mAuth is set in onCreate and then used by the menu handler to sign
 * out. The signed-in user is read once when the screen is created and captured by the see-profile
 * listener.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CurrentLocation;
import com.soltetra.bikeservices.HomeNavigationDrawer;
import com.soltetra.bikeservices.R;

public class MechanicScreen extends AppCompatActivity {
    /**
     * Role flags sent as extras "c", "m" and "s"; they are assigned only inside the manage-profile
     * click handler, just before use.
     */
    String Customer, Mechanic, Seller;
    Button mange_profile, seeProfile;
    SweetAlertDialog pDialog;
    FirebaseDatabase database;
    DatabaseReference ref;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_screen);
        getSupportActionBar().setTitle("Manage Profile");
        mange_profile = findViewById(R.id.bt_manage_profile);
        seeProfile = findViewById(R.id.bt_see_profile);
        // Kept as a field because onOptionsItemSelected signs out through it after onCreate has
        // run.
        mAuth= FirebaseAuth.getInstance();
        // Read once here and captured by the see-profile listener, so the phone number sent
        // belongs to the user signed in when the screen was created.
        FirebaseUser user = mAuth.getCurrentUser() ;

        mange_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the mechanic role by putting "mechanic" under "m" and empty strings under
                // "s" and "c"; CurrentLocation receives all three keys.
                Mechanic = "mechanic";
                Customer = "";
                Seller = "";
                startActivity(new Intent(MechanicScreen.this, CurrentLocation.class).putExtra("s",Seller).putExtra("m",Mechanic).putExtra("c",Customer));
            }
        });
        seeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MechanicScreen.this,DisplayMechanicData.class);
                intent.putExtra("phone", user.getPhoneNumber());
                startActivity(intent);
                // Removing this screen means back from DisplayMechanicData does not return here,
                // unlike the manage-profile path, which keeps this screen.
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_options
                ,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only log_out is handled here; any other item falls through to the superclass.
        switch (item.getItemId()){
            case R.id.log_out:
                mAuth.signOut();
                startActivity(new Intent(MechanicScreen.this, HomeNavigationDrawer.class));
                // Finishing after sign-out keeps the back button from returning to this signed-in
                // screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
