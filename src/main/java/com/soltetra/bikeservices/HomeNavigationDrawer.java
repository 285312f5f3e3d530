/*
 * Hosts the navigation drawer and swaps the main content area between the bike and spare-part
 * fragments. Each drawer item does one of three things: it replaces the fragment in content_frame
 * and retitles the action bar, it starts a full-list activity, or it sends the user to
 * PhoneAuthentication with a role extra. Every choice closes the drawer afterwards. The
 * ActionBarDrawerToggle ties the action bar's home button and its icon to the drawer.
 */
package com.soltetra.bikeservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.soltetra.bikeservices.CustomerPackage.ShowSellerData;
import com.soltetra.bikeservices.MechanicPackage.ShowMechanicProfiles;

/**
 * The start screen. Its content shows BikeFragment first; the drawer switches to the spare parts,
 * opens the full lists and leads to the sign-in for each role.
 */
public class HomeNavigationDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_navigation_drawer);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.open_drawer, R.string.close_drawer);
        // Registered as a drawer listener so the toggle's icon follows the drawer as it opens and
        // closes; syncState then matches the icon to the drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity keeps the fragment the system restores.
        if (savedInstanceState == null) {
            showFragment(new BikeFragment(), "Bikes");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes a home-button press by opening or closing the drawer; every other
        // item goes to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id not listed here does nothing, but the drawer still closes and returning true marks
        // the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_bikes:
                showFragment(new BikeFragment(), "Bikes");
                break;
            case R.id.nav_spare_parts:
                showFragment(new SparePartFragment(), "Spare Parts");
                break;
            case R.id.nav_all_spare_parts:
                startActivity(new Intent(this, ShowSellerData.class));
                break;
            case R.id.nav_mechanics:
                startActivity(new Intent(this, ShowMechanicProfiles.class));
                break;
            case R.id.nav_sell_bike:
                signIn("c", "customer");
                break;
            case R.id.nav_sell_spare_parts:
                signIn("s", "seller");
                break;
            case R.id.nav_mechanic_profile:
                signIn("m", "mechanic");
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showFragment(Fragment fragment, String title) {
        // replace drops whichever fragment is in content_frame, so choosing Bikes again builds a
        // new BikeFragment. The transaction is not added to the back stack, so Back leaves the
        // activity rather than returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    /**
     * PhoneAuthentication calls equals() on each of "m", "s", "c" and "f", so all four are put and
     * only the chosen role carries its name.
     */
    private void signIn(String key, String role) {
        // Example: signIn("s", "seller") sends m, c and f as empty strings and s as seller,
        // because the last putExtra overwrites the blank s.
        startActivity(new Intent(this, PhoneAuthentication.class)
                .putExtra("m", "")
                .putExtra("s", "")
                .putExtra("c", "")
                .putExtra("f", "")
                .putExtra(key, role));
    }
}
