/*
 * Exercises the customer's bike flow end to end: reaching each role's form through the location
 * step, selling a bike, listing, updating and deleting it, and the checks that refuse incomplete
 * forms. Bikes are seeded straight into the "Bikes" node, and images are put under "BikeImages/"
 * in the store. Results are read back through bikes() or through files on disk after idle() lets
 * pending work run. Several tests leave a same-named empty image beside the one the app uploads,
 * so a length of 0 afterwards shows the app wrote its own file rather than overwriting it.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.soltetra.bikeservices.CustomerPackage.BikeModelClass;
import com.soltetra.bikeservices.CustomerPackage.CustomerScreen;
import com.soltetra.bikeservices.CustomerPackage.SellBike;
import com.soltetra.bikeservices.CustomerPackage.SpecificBikeData;
import com.soltetra.bikeservices.CustomerPackage.UpdateBike;
import com.soltetra.bikeservices.MechanicPackage.MechanicScreen;
import com.soltetra.bikeservices.MechanicPackage.UploadMechanic;
import com.soltetra.bikeservices.SellerPackage.SellerScreen;
import com.soltetra.bikeservices.SellerPackage.UploadSellerData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomerTest extends AppTest {
    private static final String PHONE = "+923001234567";
    /**
     * Field ids in the order SellBike checks them, which is the order refusesEmptyFieldsInOrder
     * and uploadBike rely on.
     */
    private static final int[] SELL_FIELDS = {R.id.ets_Bike_no, R.id.ets_name, R.id.ets_bike_price, R.id.ets_Mileage};

    /**
     * With located false, the location step yields no fix, so the form later refuses to save for
     * want of a longitude.
     */
    private static SellBike sellBike(boolean located) {
        return start(SellBike.class, throughLocation(start(CustomerScreen.class), R.id.bt_Upload_data, located));
    }

    /**
     * Sets fields[i] to texts[i], so at least as many texts as fields must be passed, or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void type(Activity form, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(texts[i]);
        }
    }

    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** An image in the store, as its download URL. */
    private String storedImage(String name) throws Exception {
        File file = folder.newFile(name);
        return FirebaseStorage.getInstance().getReference().child("BikeImages/" + name).putFile(Uri.fromFile(file))
                .getResult().getStorage().getDownloadUrl().getResult().toString();
    }

    private static void seed(String phone, String image) {
        FirebaseDatabase.getInstance().getReference("Bikes").push().setValue(new BikeModelClass(image, "Honda", "LEA-1", "90000Rs", "1000Km", "2019", "Lahore", "Ali", phone, "31.5", "74.3"));
    }

    /**
     * Collects the "Bikes" children in one read; the list is filled only if the callback has run
     * by the time idle() returns, and a cancelled read leaves it empty.
     */
    private static List<BikeModelClass> bikes() {
        final List<BikeModelClass> bikes = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("Bikes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot bike : snapshot.getChildren()) {
                    bikes.add(bike.getValue(BikeModelClass.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return bikes;
    }

    /** The customer's list, opened with CustomerScreen's show button. */
    private static SpecificBikeData myBikes() {
        CustomerScreen screen = start(CustomerScreen.class);
        click(screen.findViewById(R.id.bt_show_uploads));
        return start(SpecificBikeData.class, started(screen));
    }

    /** UpdateBike for the customer's first bike, opened with its row's update button. */
    private static UpdateBike updateFirstBike() {
        SpecificBikeData list = myBikes();
        click(row(list.findViewById(R.id.bike_recyclerView), 0).findViewById(R.id.btn_update));
        return start(UpdateBike.class, started(list));
    }

    /** Empties the fields, then fills them one by one: each save stops at the first empty one. */
    private static void refusesEmptyFieldsInOrder(Activity form, int... fields) {
        type(form, fields, "", "", "", "");
        for (int i = 0; i < fields.length; i++) {
            click(form.findViewById(R.id.bts_upload));
            EditText field = form.findViewById(fields[i]);
            assertNotNull(field.getError());
            // On the first pass there is no earlier field, so null is asserted trivially.
            assertNull(i == 0 ? null : ((EditText) form.findViewById(fields[i - 1])).getError());
            field.setText("1");
        }
    }

    /**
     * Expects a dialog titled with the missing item, e.g. what "City" gives "You must select
     * 'City'.".
     */
    private static void refused(Activity form, String what) {
        click(form.findViewById(R.id.bts_upload));
        assertEquals("You must select '" + what + "'.", dialogTitle());
    }

    @Test
    public void currentLocationHandsTheLocationToEachRolesForm() {
        Object[][] roles = {{CustomerScreen.class, R.id.bt_Upload_data, SellBike.class},
                {SellerScreen.class, R.id.bt_Upload_data, UploadSellerData.class},
                {MechanicScreen.class, R.id.bt_manage_profile, UploadMechanic.class}};
        for (Object[] role : roles) {
            // role[0] is a Class<?> in the Object array, so the cast to an Activity class is
            // unchecked.
            @SuppressWarnings("unchecked")
            Intent form = throughLocation(start((Class<? extends Activity>) role[0]), (Integer) role[1], true);
            assertEquals(((Class<?>) role[2]).getName(), form.getComponent().getClassName());
            assertEquals("31.5204", form.getStringExtra("lat"));
            assertEquals("74.3587", form.getStringExtra("lang"));
        }
    }

    /** Fills SellBike with a picked image and a Honda, 2019, Lahore, and uploads. */
    private static void uploadBike(SellBike sell) {
        pick(sell, R.id.bike_image, "pic_img");
        type(sell, SELL_FIELDS, "LEA-1234", "Ali", "90000", "1000");
        select(sell, R.id.sp_registration_city, 7);
        select(sell, R.id.sp_model, 20);
        select(sell, R.id.sp_Bike_name, 3);
        click(sell.findViewById(R.id.bts_upload));
    }

    @Test
    public void aCustomerSellsABike() throws Exception {
        // Stored first under the same name as the picked image, to show the later upload does not
        // replace it.
        String others = storedImage("pic_img");
        signIn(PHONE);
        uploadBike(sellBike(true));
        List<BikeModelClass> bikes = bikes();
        assertEquals(1, bikes.size());
        BikeModelClass bike = bikes.get(0);
        // Typed "90000" and "1000" come back as "90000Rs" and "1000Km", and the phone and
        // coordinates come from the sign-in and the location step rather than from the form.
        assertEquals("Honda 2019 Lahore LEA-1234 Ali 90000Rs 1000Km " + PHONE + " 31.5204 74.3587",
                String.join(" ", bike.getBikeName(), bike.getBikeModel(), bike.getCity(), bike.getBikeNumber(), bike.getSeller_Name(),
                        bike.getBikePrice(), bike.getMileAge(), bike.getSellerPhone_No(), bike.getBike_seller_latitude(), bike.getBike_seller_longitude()));
        // The stored picture must sit in BikeImages under the storage directory, carry a prefix
        // before "_pic_img", and be non-empty, unlike the empty file storedImage created.
        File stored = new File(Uri.parse(bike.getBikeImage()).getPath());
        assertEquals(new File(System.getProperty("bikeservices.storage.dir"), "BikeImages").getCanonicalFile(), stored.getParentFile().getCanonicalFile());
        assertTrue(stored.getName().endsWith("_pic_img"));
        assertTrue(stored.length() > 0);
        // Another seller's picture of the same name stays as it was.
        assertEquals(0, new File(Uri.parse(others).getPath()).length());
    }

    @Test
    public void fromOneOpenFormTheFourthBikeOfAPhoneIsRefused() throws Exception {
        signIn(PHONE);
        SellBike sell = sellBike(true);
        for (int i = 0; i < 3; i++) {
            uploadBike(sell);
            // Cancelling the success dialog keeps the form usable for the next save.
            ShadowDialog.getLatestDialog().cancel();
            idle();
        }
        assertEquals(3, bikes().size());
        click(sell.findViewById(R.id.bts_upload));
        assertTrue(dialogTitle().startsWith("You upload only 3 bikes"));
        // The refusal must also leave the count unchanged at 3.
        assertEquals(3, bikes().size());
    }

    @Test
    public void theCustomerListsAndDeletesTheirBikes() throws Exception {
        signIn(PHONE);
        String image = storedImage("old.png");
        // Two bikes for PHONE and one for another number: the list must show only the two.
        seed(PHONE, image);
        String gone = storedImage("other.png");
        seed(PHONE, gone);
        seed("+923009999999", "");
        SpecificBikeData list = myBikes();
        RecyclerView rows = list.findViewById(R.id.bike_recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        click(row(list.findViewById(R.id.bike_recyclerView), 0).findViewById(R.id.btn_delete));
        assertEquals("Are you sure want to delete?", dialogTitle());
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        // Confirming the delete removes both the record and its image file; three seeded records
        // drop to 2.
        assertFalse(new File(Uri.parse(image).getPath()).exists());
        assertEquals(2, bikes().size());
        assertEquals(1, rows.getAdapter().getItemCount());
        // A bike whose picture is already gone from the store is deleted all the same.
        new File(Uri.parse(gone).getPath()).delete();
        click(row(list.findViewById(R.id.bike_recyclerView), 0).findViewById(R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertEquals(1, bikes().size());
    }

    @Test
    public void theClosedListStopsListening() {
        signIn(PHONE);
        seed(PHONE, "");
        CustomerScreen screen = start(CustomerScreen.class);
        click(screen.findViewById(R.id.bt_show_uploads));
        Robolectric.buildActivity(SpecificBikeData.class, started(screen)).setup().pause().stop().destroy();
        idle();
        int toasts = ShadowToast.shownToastCount();
        // Emptying "Bikes" after the list is gone must show no toast, so no listener from the
        // destroyed list reacted.
        FirebaseDatabase.getInstance().getReference("Bikes").removeValue();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theCustomerUpdatesABikeWithANewImage() throws Exception {
        // An empty file named like the picked image, which must stay empty after the update.
        String others = storedImage("placeholder");
        signIn(PHONE);
        String old = storedImage("old.png");
        seed(PHONE, old);
        UpdateBike update = updateFirstBike();
        pick(update, R.id.bike_image, "placeholder");
        ((EditText) update.findViewById(R.id.ets_bike_price)).setText("85000Rs");
        click(update.findViewById(R.id.bts_upload));
        BikeModelClass bike = bikes().get(0);
        assertEquals("85000Rs LEA-1 Lahore " + PHONE, String.join(" ", bike.getBikePrice(), bike.getBikeNumber(), bike.getCity(), bike.getSellerPhone_No()));
        // The new image gets a prefixed name ending in "_placeholder" and has content, and the old
        // image file is removed.
        assertTrue(new File(Uri.parse(bike.getBikeImage()).getPath()).getName().endsWith("_placeholder"));
        assertTrue(new File(Uri.parse(bike.getBikeImage()).getPath()).length() > 0);
        assertFalse(new File(Uri.parse(old).getPath()).exists());
        assertEquals(0, new File(Uri.parse(others).getPath()).length());
    }

    @Test
    public void aFailedImageUploadKeepsTheBikeAndItsImage() throws Exception {
        signIn(PHONE);
        String old = storedImage("old.png");
        seed(PHONE, old);
        UpdateBike update = updateFirstBike();
        // Picking an image named "no_such_image" makes the upload fail; the record must keep its
        // old URL and the old file must remain.
        pick(update, R.id.bike_image, "no_such_image");
        click(update.findViewById(R.id.bts_upload));
        assertEquals(old, bikes().get(0).getBikeImage());
        assertTrue(new File(Uri.parse(old).getPath()).isFile());
    }

    @Test
    public void sellBikeRefusesEachMissingEntryInOrder() throws Exception {
        signIn(PHONE);
        SellBike sell = sellBike(false);
        refusesEmptyFieldsInOrder(sell, SELL_FIELDS);
        // All four fields are now filled, so without a location fix the save stops at the
        // longitude view.
        click(sell.findViewById(R.id.bts_upload));
        assertNotNull(((TextView) sell.findViewById(R.id.tv_longitude)).getError());
        sell = sellBike(true);
        type(sell, SELL_FIELDS, "1", "1", "1", "1");
        refused(sell, "Image");
        // Denying the image permission must leave the form without an image, so the same refusal
        // repeats.
        tapImage(sell, R.id.bike_image, PackageManager.PERMISSION_DENIED);
        refused(sell, "Image");
        pick(sell, R.id.bike_image, "pic_img");
        // Refusals follow a fixed order: Image, then City, then Model, then Bike Name, and none of
        // them writes a bike.
        refused(sell, "City");
        select(sell, R.id.sp_registration_city, 7);
        refused(sell, "Model");
        select(sell, R.id.sp_model, 20);
        refused(sell, "Bike Name");
        assertTrue(bikes().isEmpty());
    }

    @Test
    public void updateBikeRefusesEachMissingEntryInOrder() throws Exception {
        signIn(PHONE);
        seed(PHONE, storedImage("old.png"));
        UpdateBike update = updateFirstBike();
        // UpdateBike checks a bike-name text field first where SellBike checks the bike number.
        refusesEmptyFieldsInOrder(update, R.id.ets_Bike_name, R.id.ets_name, R.id.ets_bike_price, R.id.ets_Mileage);
        // The seeded bike already has an image, yet the update still asks for one when none is
        // picked.
        refused(update, "Image");
        // Nothing is written, so the seeded price "90000Rs" stays.
        assertEquals("90000Rs", bikes().get(0).getBikePrice());
    }
}
