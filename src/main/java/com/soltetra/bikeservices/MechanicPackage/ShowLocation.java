package com.soltetra.bikeservices.MechanicPackage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soltetra.bikeservices.BuildConfig;
import com.soltetra.bikeservices.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A map centred on the "lat"/"lang" extras, with one marker there. Bikes, spare parts and
 * mechanics all open it with their stored coordinates.
 */
public class ShowLocation extends AppCompatActivity {
    MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tile servers ask every app to name itself.
        Configuration.getInstance().setUserAgentValue(BuildConfig.APPLICATION_ID);
        setContentView(R.layout.activity_show_location);
        getSupportActionBar().setTitle("Location");
        map = findViewById(R.id.map);
        map.setMultiTouchControls(true);

        Bundle extras = getIntent().getExtras();
        GeoPoint point = new GeoPoint(Double.parseDouble(extras.getString("lat")), Double.parseDouble(extras.getString("lang")));
        map.getController().setZoom(16.0);
        map.getController().setCenter(point);
        Marker marker = new Marker(map);
        marker.setPosition(point);
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        map.getOverlays().add(marker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }
}
