/*
 * Checks that each list's location icon opens a map with one marker on the row's coordinates, and
 * that the nearby-mechanics button maps every stored mechanic. Records are pushed straight into
 * the "SpareParts" and "MechanicProfile" nodes before the screens open. Coordinates are compared
 * as text through at(), so small float errors do not matter.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CustomerPackage.ShowSellerData;
import com.soltetra.bikeservices.MechanicPackage.AllMechanicLocations;
import com.soltetra.bikeservices.MechanicPackage.MechanicModel;
import com.soltetra.bikeservices.MechanicPackage.ShowLocation;
import com.soltetra.bikeservices.MechanicPackage.ShowMechanicProfiles;
import com.soltetra.bikeservices.SellerPackage.DisplaySellerData;
import com.soltetra.bikeservices.SellerPackage.SellerModelClass;
import com.soltetra.bikeservices.SellerPackage.SellerScreen;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.List;

public class MapsTest extends AppTest {
    /**
     * Rounds to four decimals with a US locale so the separator is always a dot: 31.52 and 74.35
     * give "31.5200,74.3500".
     */
    private static String at(IGeoPoint p) {
        return String.format(java.util.Locale.US, "%.4f,%.4f", p.getLatitude(), p.getLongitude());
    }

    /** Taps the location icon of the first row and checks the map it opens. */
    private static void showsLocation(Activity list, int rv, int icon, String where) {
        // Only the first row's icon is used, so each test seeds one record that should come first.
        click(row(list.findViewById(rv), 0).findViewById(icon));
        MapView map = start(ShowLocation.class, started(list)).findViewById(R.id.map);
        List<Overlay> overlays = map.getOverlays();
        // Exactly one overlay, the marker; the map must also be centred on the same point.
        assertEquals(1, overlays.size());
        assertEquals(where, at(((Marker) overlays.get(0)).getPosition()));
        assertEquals(where, at(map.getMapCenter()));
    }

    /**
     * Spare part at 31.52, 74.35, which the tests expect back as "31.5200,74.3500".
     */
    private static void part(String phone) {
        FirebaseDatabase.getInstance().getReference("SpareParts").push().setValue(new SellerModelClass("", "Chain", "Ali Autos", "500", "Ali", phone, "Lahore", "31.52", "74.35"));
    }

    private static void mechanic(String name, String lat, String lon) {
        FirebaseDatabase.getInstance().getReference("MechanicProfile").push().setValue(new MechanicModel(name, "+923001234569", "5", "Shop", lat, lon, "Lahore", "0"));
    }

    @Test
    public void bikeRowShowsItsLocation() {
        BikesTest.bike("", "Honda", "2019", "Lahore");
        showsLocation(start(HomeNavigationDrawer.class), R.id.bike_recyclerView, R.id.bike_location, "31.5000,74.3000");
    }

    @Test
    public void sparePartRowShowsItsLocation() {
        part("+923001234567");
        showsLocation(start(ShowSellerData.class), R.id.Seller_recyclerView, R.id.seller_location, "31.5200,74.3500");
    }

    /**
     * The seller's own list is reached the way the app opens it, through SellerScreen's show
     * button, so the phone is signed in first.
     */
    @Test
    public void sellersOwnPartShowsItsLocation() {
        signIn("+923001234567");
        part("+923001234567");
        SellerScreen screen = start(SellerScreen.class);
        click(screen.findViewById(R.id.bt_show_uploads));
        showsLocation(start(DisplaySellerData.class, started(screen)), R.id.Seller_recyclerView, R.id.seller_location, "31.5200,74.3500");
    }

    @Test
    public void mechanicRowShowsItsLocation() {
        mechanic("Bilal", "24.86", "67.01");
        showsLocation(start(ShowMechanicProfiles.class), R.id.display_mechanic_recyclerView, R.id.m_location, "24.8600,67.0100");
    }

    @Test
    public void nearMechanicButtonMapsEveryMechanic() {
        mechanic("Bilal", "24.86", "67.01");
        mechanic("Kashif", "31.55", "74.34");
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        click(home.findViewById(R.id.btn_near_mechanic));
        Intent intent = started(home);
        assertEquals(AllMechanicLocations.class.getName(), intent.getComponent().getClassName());
        MapView map = start(AllMechanicLocations.class, intent).findViewById(R.id.map);
        StringBuilder markers = new StringBuilder();
        for (Overlay marker : map.getOverlays()) {
            markers.append(((Marker) marker).getTitle()).append(' ').append(at(((Marker) marker).getPosition())).append(';');
        }
        // Markers come in push order, since pushed keys sort by time of creation, each titled with
        // the mechanic's name.
        assertEquals("Bilal 24.8600,67.0100;Kashif 31.5500,74.3400;", markers.toString());
    }
}
