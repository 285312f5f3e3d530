/*
 * Drives the navigation drawer's menu and checks what each entry shows or launches. Fragment
 * entries replace the content frame and set the action bar title; the rest start an activity, and
 * the entries that need a role open phone sign-in with that role in one of the extras "m", "s",
 * "f" or "c". A second test checks that fragments the user has left react to no later database
 * change.
 */
package com.soltetra.bikeservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CustomerPackage.ShowSellerData;
import com.soltetra.bikeservices.MechanicPackage.ShowMechanicProfiles;

import org.junit.Test;

import java.time.Duration;

public class DrawerTest extends AppTest {
    private HomeNavigationDrawer home;

    /**
     * Runs the menu action, lets it settle, and returns the activity Intent it launched; callers
     * ignore the result for fragment entries.
     */
    private Intent pick(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return started(home);
    }

    /**
     * Combines the fragment in the content frame with the bar title, e.g. "BikeFragment Bikes".
     */
    private String shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName() + " " + home.getSupportActionBar().getTitle();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        home = start(HomeNavigationDrawer.class);
        pick(R.id.nav_spare_parts);
        assertEquals("SparePartFragment Spare Parts", shown());
        pick(R.id.nav_bikes);
        assertEquals("BikeFragment Bikes", shown());
        assertEquals(ShowSellerData.class.getName(), pick(R.id.nav_all_spare_parts).getComponent().getClassName());
        assertEquals(ShowMechanicProfiles.class.getName(), pick(R.id.nav_mechanics).getComponent().getClassName());
        int[] items = {R.id.nav_sell_bike, R.id.nav_sell_spare_parts, R.id.nav_mechanic_profile};
        // Joined in the order m, s, f, c: "|||customer" means m, s and f are empty strings and c
        // is "customer"; an absent extra would show as "null".
        String[] roles = {"|||customer", "|seller||", "mechanic|||"};
        for (int i = 0; i < 3; i++) {
            Intent signIn = pick(items[i]);
            assertEquals(PhoneAuthentication.class.getName(), signIn.getComponent().getClassName());
            assertEquals(roles[i], String.join("|", signIn.getStringExtra("m"), signIn.getStringExtra("s"), signIn.getStringExtra("f"), signIn.getStringExtra("c")));
        }
    }

    @Test
    public void fragmentsLeftBehindStopListening() {
        BikesTest.bike("", "Honda", "2019", "Lahore");
        home = start(HomeNavigationDrawer.class);
        pick(R.id.nav_spare_parts);
        pick(R.id.nav_bikes);
        // The spare parts, left before their delayed load, and the first bike list are gone: an
        // empty database must reach neither.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        FirebaseDatabase.getInstance().getReference("Bikes").removeValue();
        idle();
        // The bike list must still be on screen after its data was removed.
        assertEquals("BikeFragment Bikes", shown());
    }
}
