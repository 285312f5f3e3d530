/*
 * Gets the device's GPS position and passes it on to the next form in the role flow. onCreate
 * reads the role extras and asks for fine-location permission if it is not yet held. Both the
 * already-granted path and the grant in onRequestPermissionsResult lead to getLocation, which
 * feeds the last known fix and then live updates into onLocationChanged. That callback overwrites
 * lat and lang, so Next forwards whichever fix arrived last before the click. Updates are
 * unregistered in onDestroy.
 */
package com.soltetra.bikeservices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.soltetra.bikeservices.CustomerPackage.SellBike;
import com.soltetra.bikeservices.MechanicPackage.UploadMechanic;
import com.soltetra.bikeservices.SellerPackage.UploadSellerData;

/**
 * Takes the device's location and hands it, as the strings "lat" and "lang", to the form of the
 * role given by the "c", "s" and "m" extras. Without a location both stay empty and the form's
 * own Validation refuses the upload.
 */
public class CurrentLocation extends AppCompatActivity implements LocationListener {
    TextView tv_latitude, tv_longitude;
    Button next;
    /**
     * These start as empty strings so the equals checks in the Next listener have a value when the
     * intent carries no extras at all.
     */
    String Seller = "", Mechanic = "", Customer = "";
    /**
     * Written only by onLocationChanged and read by the Next listener, both on the main thread.
     */
    String lat = "", lang = "";
    LocationManager locationManager;
    /**
     * Request code that onRequestPermissionsResult compares against; answers for any other code
     * are ignored.
     */
    private int Location_permission = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        getSupportActionBar().setTitle("Current Location");
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);
        next = findViewById(R.id.bt_next);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Seller = bundle.getString("s");
            Mechanic = bundle.getString("m");
            Customer = bundle.getString("c");
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With permission already held, updates start at once; otherwise they start only after the
        // user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Location_permission);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three role screens each open this with one of "c", "s", "m" set.
                Intent intent = new Intent(CurrentLocation.this, UploadMechanic.class);
                // Mechanic is never compared, so any role other than customer or seller, including
                // none, falls through to UploadMechanic. Customer is checked before Seller, so if
                // both were set the bike form would open.
                if (Customer.equals("customer")) {
                    intent = new Intent(CurrentLocation.this, SellBike.class);
                } else if (Seller.equals("seller")) {
                    intent = new Intent(CurrentLocation.this, UploadSellerData.class);
                }
                startActivity(intent.putExtra("lat", lat).putExtra("lang", lang));
                // finish() removes this screen from the back stack, and its onDestroy then stops
                // the GPS updates.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Location_permission) {
            // An empty grantResults means the request was interrupted, and it is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                Toast.makeText(this, "Don't have permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the last known fix at once, if there is one, and keeps following the GPS until the
     * screen closes.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        // Both callers reach this only once the fine-location permission is granted, which is what
        // the SuppressLint above relies on.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
        // A minimum time and distance of zero deliver every fix the provider reports, and each one
        // overwrites lat and lang.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        lat = String.valueOf(location.getLatitude());
        lang = String.valueOf(location.getLongitude());
        tv_latitude.setText(lat);
        tv_longitude.setText(lang);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this listener so the LocationManager stops calling into the destroyed
        // activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
