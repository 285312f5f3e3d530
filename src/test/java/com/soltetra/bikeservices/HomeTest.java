/*
 * Checks that the launch screen is the drawer with the bike list filled from the "Bikes" node. Two
 * bikes are pushed before the drawer starts, so the list must already hold both rows once it
 * opens.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CustomerPackage.BikeModelClass;

import org.junit.Test;

public class HomeTest extends AppTest {
    @Test
    public void startsOnTheDrawerWithTheBikeList() {
        FirebaseDatabase.getInstance().getReference("Bikes").push().setValue(new BikeModelClass("", "Honda", "LEA-1", "90000Rs", "1000Km", "2019", "Lahore", "Ali", "+923001234567", "31.5", "74.3"));
        FirebaseDatabase.getInstance().getReference("Bikes").push().setValue(new BikeModelClass("", "Ravi", "LEA-2", "50000Rs", "2000Km", "2015", "Karachi", "Sara", "+923001234568", "24.8", "67.0"));
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        RecyclerView bikes = home.findViewById(R.id.bike_recyclerView);
        assertEquals(2, bikes.getAdapter().getItemCount());
    }
}
