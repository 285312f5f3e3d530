/*
 * Reads every MechanicProfile record once from Firebase and places a titled marker for each one on
 * an osmdroid map. The read is asynchronous, so the map first appears at zoom 6 and gains its
 * markers when onDataChange runs. onResume and onPause pass the activity lifecycle on to the
 * MapView.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.BuildConfig;
import com.soltetra.bikeservices.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A map with one marker per "MechanicProfile" entry, at its coordinates and titled with the
 * mechanic's name.
 */
public class AllMechanicLocations extends AppCompatActivity {
    MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the user agent is already in place when the map
        // view is created.
        Configuration.getInstance().setUserAgentValue(BuildConfig.APPLICATION_ID);
        setContentView(R.layout.activity_all_mechanic_locations);
        getSupportActionBar().setTitle("Near Mechanics");
        map = findViewById(R.id.map);
        map.setMultiTouchControls(true);
        map.getController().setZoom(6.0);

        // A single read: the markers show the mechanics as they were when the map opened.
        FirebaseDatabase.getInstance().getReference("MechanicProfile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each record's coordinates are stored as strings, so they are parsed into
                    // doubles to build the GeoPoint.
                    MechanicModel mechanic = snapshot.getValue(MechanicModel.class);
                    GeoPoint point = new GeoPoint(Double.parseDouble(mechanic.getMechanic_latitude()), Double.parseDouble(mechanic.getMechanic_longitude()));
                    Marker marker = new Marker(map);
                    marker.setPosition(point);
                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    marker.setTitle(mechanic.getMechanic_name());
                    map.getOverlays().add(marker);
                    // The centre moves with every marker, so the map ends up centred on the last
                    // child in the snapshot.
                    map.getController().setCenter(point);
                }
                // Markers were added to the overlay list outside of drawing, so invalidate makes
                // the map redraw with them.
                map.invalidate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the lifecycle on so the MapView resumes and pauses its tile work together with
        // the activity.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }
}
