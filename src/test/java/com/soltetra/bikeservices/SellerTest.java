/*
 * Tests the seller side of spare parts: uploading a part from a form reached through the location
 * step, listing, searching and opening the seller's own parts, deleting them, and updating them
 * with a new image. Records are read back from the SpareParts node with read(), and image files
 * are checked directly in the SparePartsImages folder under the directory named by the
 * bikeservices.storage.dir system property. myParts() seeds two records for PHONE and one for
 * another seller; the delete and update tests act on row 0, the Brake Pad record pushed first,
 * which they address as SpareParts/-000000000001. Failure paths are forced by deleting the stored
 * copy of a picked image between the button press and the queued callbacks.
 */
package com.soltetra.bikeservices;

import static com.soltetra.bikeservices.SparePartsTest.names;
import static com.soltetra.bikeservices.SparePartsTest.part;
import static com.soltetra.bikeservices.SparePartsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.soltetra.bikeservices.SellerPackage.DisplaySellerData;
import com.soltetra.bikeservices.SellerPackage.SellerDetail;
import com.soltetra.bikeservices.SellerPackage.SellerScreen;
import com.soltetra.bikeservices.SellerPackage.UpdateSeller;
import com.soltetra.bikeservices.SellerPackage.UploadSellerData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SellerTest extends AppTest {
    /**
     * The signed-in seller in every test; parts seeded under other numbers must not appear in
     * their list or count toward their limit.
     */
    private static final String PHONE = "+923001234567";

    /**
     * Counts only direct children, so for SpareParts it is the number of part records.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot child : snapshot.getChildren()) {
            n++;
        }
        return n;
    }

    private static File stored(String name) {
        // An empty name gives the SparePartsImages folder itself, which image() and
        // uploadLosingTheFile() rely on.
        return new File(System.getProperty("bikeservices.storage.dir"), "SparePartsImages/" + name);
    }

    /** The stored image a record names: a file in SparePartsImages whose name ends with the pick's. */
    private static File image(DataSnapshot part, String picked) throws IOException {
        // The record holds a URI string; only its path is used, to find the file on disk.
        File image = new File(Uri.parse((String) part.child("image").getValue()).getPath());
        // The parent of the record's path must equal the folder's canonical form, so a record
        // holding a non-canonical path fails here.
        assertEquals(stored("").getCanonicalFile(), image.getParentFile());
        // Stored names only need to end with the pick; the upload test requires "_pic_img", so an
        // underscore precedes the picked name.
        assertTrue(image.getName().endsWith(picked) && image.isFile());
        return image;
    }

    /** Presses the button; the stored copy of the pick goes before the upload's listener asks for its URL. */
    private static void uploadLosingTheFile(Activity form, int button, String picked) {
        // The press and the deletion both happen before idle(), so the queued upload callbacks run
        // only after the stored copy is gone.
        form.findViewById(button).performClick();
        for (File file : stored("").listFiles()) {
            if (file.getName().endsWith(picked)) {
                file.delete();
            }
        }
        idle();
    }

    /** Seller screen -> CurrentLocation (given a fix or not) -> the upload form. */
    private UploadSellerData uploadForm(boolean located) throws Exception {
        // Signing in first makes PHONE the number the upload records as phone_No.
        signIn(PHONE);
        SellerScreen seller = start(SellerScreen.class);
        return start(UploadSellerData.class, throughLocation(seller, R.id.bt_Upload_data, located));
    }

    /** Signs the seller in with two parts of theirs and one of another seller, and opens their list. */
    private DisplaySellerData myParts() throws Exception {
        signIn(PHONE);
        // Puts a real file into storage as pad.png so the Brake Pad record's image URI names an
        // existing file, which the delete and update tests expect removed or kept.
        FirebaseStorage.getInstance().getReference().child("SparePartsImages/pad.png").putFile(Uri.fromFile(folder.newFile("pad.png")));
        // Pushed first, so this record is row 0 of the seller's list and the key -000000000001 in
        // later tests.
        part("Brake Pad", "Lahore", PHONE, Uri.fromFile(stored("pad.png")).toString());
        part("Horn", "Lahore", "+923009999999", "");
        part("Chain", "Karachi", PHONE, "");
        SellerScreen seller = start(SellerScreen.class);
        click(seller.findViewById(R.id.bt_show_uploads));
        return start(DisplaySellerData.class, started(seller));
    }

    private static SellerDetail detail(DisplaySellerData list, int position) {
        click(row(list.findViewById(R.id.Seller_recyclerView), position).findViewById(R.id.detail_bt));
        return start(SellerDetail.class, started(list));
    }

    /** The seller's Brake Pad (image pad.png) opened from its details in the update form. */
    private UpdateSeller updateForm() throws Exception {
        SellerDetail detail = detail(myParts(), 0);
        tap(detail, "Update");
        return start(UpdateSeller.class, started(detail));
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException when no view carries the text, failing the test
        // at the lookup.
        return found.get(0);
    }

    private static void tap(Activity activity, String button) {
        click(find(activity.getWindow().getDecorView(), button));
    }

    /** Clicks save with every field empty, then fills them one by one: only the first empty one is marked. */
    private static void walkEmptyFields(Activity form, int save, int... fields) {
        // All fields must start empty: each round asserts that field i is marked and field i + 1
        // is not, then types "7" into field i so the next click stops one field later. The final
        // click passes every field and reaches the check after them, which callers read from the
        // dialog title.
        for (int i = 0; i < fields.length; i++) {
            click(form.findViewById(save));
            assertNotNull(((EditText) form.findViewById(fields[i])).getError());
            if (i + 1 < fields.length) {
                assertNull(((EditText) form.findViewById(fields[i + 1])).getError());
            }
            type(form, fields[i], "7");
        }
        click(form.findViewById(save));
    }

    private static UploadSellerData fill(UploadSellerData form) {
        type(form, R.id.ets_sparepart_name, "Chain");
        type(form, R.id.ets_shop_name, "Ali Autos");
        type(form, R.id.ets_Spare_Part_price, "1500");
        type(form, R.id.ets_name, "Ali");
        ((Spinner) form.findViewById(R.id.sp_city)).setSelection(3);
        idle();
        return form;
    }

    @Test
    public void sellerUploadsASparePartAndTheSixthIsRefused() throws Exception {
        UploadSellerData form = fill(uploadForm(true));
        pick(form, R.id.spare_part_image, "pic_img");
        click(form.findViewById(R.id.bts_upload));

        DataSnapshot part = read("SpareParts").getChildren().iterator().next();
        // The typed price 1500 is stored as "1500Rs", and latitude and longitude come from the
        // location step.
        assertEquals(Arrays.asList("Chain", "Ali Autos", "1500Rs", "Ali", PHONE, "Lahore", "31.5204", "74.3587"),
                Arrays.asList(part.child("sparePart_Name").getValue(), part.child("shop_Name").getValue(), part.child("price").getValue(), part.child("name").getValue(),
                        part.child("phone_No").getValue(), part.child("address").getValue(), part.child("sellerLatitude").getValue(),
                        part.child("sellerLongitude").getValue()));
        image(part, "_pic_img");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upload Successful."));

        // Horn belongs to another phone; with the three parts added below, PHONE has 4 of the 5
        // records.
        part("Horn", "Lahore", "+923009999999", "");
        for (int i = 0; i < 3; i++) {
            part("Part " + i, "Lahore", PHONE, "");
        }
        idle();
        // This fifth upload for PHONE is accepted, making 6 records; the next one is refused, so
        // the limit of 5 counts only PHONE's records and not the Horn.
        click(form.findViewById(R.id.bts_upload));
        assertEquals(6, count(read("SpareParts")));
        click(form.findViewById(R.id.bts_upload));
        assertEquals("You upload only 5 Spare Parts with this mobile!.If you want to upload more Spare Part use another mobile", dialogTitle());
        assertEquals(6, count(read("SpareParts")));
    }

    @Test
    public void twoUploadsOfTheSamePickKeepTheirOwnImages() throws Exception {
        UploadSellerData form = fill(uploadForm(true));
        pick(form, R.id.spare_part_image, "pic_img");
        click(form.findViewById(R.id.bts_upload));
        // Uploading the same pick twice must give two different stored files, so the second upload
        // leaves the first record's image intact.
        click(form.findViewById(R.id.bts_upload));
        Iterator<DataSnapshot> parts = read("SpareParts").getChildren().iterator();
        assertNotEquals(image(parts.next(), "pic_img"), image(parts.next(), "pic_img"));
    }

    @Test
    public void uploadTellsWhenTheImageUrlFails() throws Exception {
        UploadSellerData form = fill(uploadForm(true));
        pick(form, R.id.spare_part_image, "pic_img");
        uploadLosingTheFile(form, R.id.bts_upload, "pic_img");
        // The toast carries the error text right after "Failed", the progress dialog is dismissed,
        // and no record is written.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FailedNo such file"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(read("SpareParts").exists());
    }

    @Test
    public void uploadValidationStopsAtTheFirstEmptyFieldThenCityThenImage() throws Exception {
        UploadSellerData form = uploadForm(true);
        // The four text fields are checked in this order; once they are filled the city spinner
        // comes next, then the image.
        walkEmptyFields(form, R.id.bts_upload, R.id.ets_sparepart_name, R.id.ets_shop_name, R.id.ets_Spare_Part_price, R.id.ets_name);
        assertEquals("You must select 'City'.", dialogTitle());
        ((Spinner) form.findViewById(R.id.sp_city)).setSelection(3);
        idle();
        click(form.findViewById(R.id.bts_upload));
        assertEquals("You must select 'Image'.", dialogTitle());
        // A denied permission must not count as an image pick.
        tapImage(form, R.id.spare_part_image, PackageManager.PERMISSION_DENIED);
        click(form.findViewById(R.id.bts_upload));
        assertEquals("You must select 'Image'.", dialogTitle());
        assertFalse(read("SpareParts").exists());
    }

    @Test
    public void uploadWithoutALocationIsRefused() throws Exception {
        // Everything except the location and the image is filled; the missing location is reported
        // as an error on the longitude text.
        UploadSellerData form = fill(uploadForm(false));
        click(form.findViewById(R.id.bts_upload));
        assertEquals("Select Longitude", ((TextView) form.findViewById(R.id.tv_longitude)).getError());
        assertFalse(read("SpareParts").exists());
    }

    @Test
    public void sellerListsOnlyTheirPartsSearchesAndOpensDetails() throws Exception {
        DisplaySellerData list = myParts();
        assertEquals(Arrays.asList("Brake Pad", "Chain"), names(list));
        // Upper-case "CHA" still matches Chain, so the search ignores case.
        type(list, R.id.txt_search_text, "CHA");
        assertEquals(Arrays.asList("Chain"), names(list));
        View screen = detail(list, 0).getWindow().getDecorView();
        // "Shop Chain" and "1500Rs" are the defaults part() writes.
        assertEquals(Arrays.asList("Chain", "Shop Chain", "1500Rs", "Ali", PHONE, "Karachi"), Arrays.asList(text(screen, R.id.t_name),
                text(screen, R.id.t_shop_name), text(screen, R.id.t_price), text(screen, R.id.tv_seller_name), text(screen, R.id.tv_seller_phone), text(screen, R.id.t_shop_address)));
    }

    @Test
    public void closedListStopsListening() {
        part("Chain", "Karachi", PHONE, "");
        ActivityController<DisplaySellerData> list = Robolectric.buildActivity(DisplaySellerData.class,
                new Intent(context(), DisplaySellerData.class).putExtra("phone", PHONE)).setup();
        idle();
        // After destroy a new record for PHONE must not reach the adapter, which keeps only Chain.
        list.destroy();
        part("Horn", "Lahore", PHONE, "");
        idle();
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.Seller_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesImageAndRecordAfterTheConfirm() throws Exception {
        SellerDetail detail = detail(myParts(), 0);
        tap(detail, "Delete");
        // Before the confirm, both the file and the record are still present; deleting waits for
        // the dialog's confirm button.
        assertTrue(stored("pad.png").isFile() && read("SpareParts/-000000000001").exists());
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertFalse(stored("pad.png").exists());
        assertFalse(read("SpareParts/-000000000001").exists());
        // Three records were seeded, so two remain.
        assertEquals(2, count(read("SpareParts")));
        assertEquals("Deleted Successful.", dialogTitle());
    }

    @Test
    public void deleteRemovesTheRecordWhoseImageIsAlreadyGone() throws Exception {
        SellerDetail detail = detail(myParts(), 0);
        // The image file is removed first; the record must still be deleted.
        stored("pad.png").delete();
        tap(detail, "Delete");
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertFalse(read("SpareParts/-000000000001").exists());
    }

    @Test
    public void updateRewritesTheRecordWithTheNewImage() throws Exception {
        UpdateSeller form = updateForm();
        pick(form, R.id.spar_part_image, "placeholder");
        type(form, R.id.et_price, "1800");
        click(form.findViewById(R.id.bts_upload));

        DataSnapshot part = read("SpareParts/-000000000001");
        // Unlike the upload form, the update stores the typed price "1800" as it is, and the
        // record's own latitude and longitude 31.5 and 74.3 are kept.
        assertEquals(Arrays.asList("Brake Pad", "Shop Brake Pad", "1800", "Ali", PHONE, "Lahore", "31.5", "74.3"),
                Arrays.asList(part.child("sparePart_Name").getValue(), part.child("shop_Name").getValue(), part.child("price").getValue(), part.child("name").getValue(),
                        part.child("phone_No").getValue(), part.child("address").getValue(), part.child("sellerLatitude").getValue(),
                        part.child("sellerLongitude").getValue()));
        // The previous image is deleted and the record now names the new stored copy.
        assertFalse(stored("pad.png").exists());
        image(part, "_placeholder");
        assertEquals("Updated Successful.", dialogTitle());
    }

    @Test
    public void updateValidationStopsAtTheFirstEmptyFieldThenImage() throws Exception {
        UpdateSeller form = updateForm();
        // The update form opens filled from the record, so each field is cleared before
        // walkEmptyFields.
        int[] fields = {R.id.et_spare_part_name, R.id.ets_shop_name, R.id.et_price, R.id.ets_name, R.id.et_shop_address};
        for (int field : fields) {
            type(form, field, "");
        }
        walkEmptyFields(form, R.id.bts_upload, fields);
        // Although the record already has an image, the update form still asks for a newly picked
        // one.
        assertEquals("You must select 'Image'.", dialogTitle());
        tapImage(form, R.id.spar_part_image, PackageManager.PERMISSION_DENIED);
        click(form.findViewById(R.id.bts_upload));
        assertEquals("You must select 'Image'.", dialogTitle());
        // After all the refused saves, the record's price and its image file are unchanged.
        assertEquals("1500Rs", read("SpareParts/-000000000001/price").getValue());
        assertTrue(stored("pad.png").isFile());
    }

    @Test
    public void failedUpdatesKeepTheRecordAndItsImageAndTell() throws Exception {
        UpdateSeller form = updateForm();
        // The first pick ends in a "Failed" toast, and pad.png must survive it.
        pick(form, R.id.spar_part_image, "no_such_image");
        click(form.findViewById(R.id.bts_upload));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertTrue(stored("pad.png").isFile());
        pick(form, R.id.spar_part_image, "placeholder");
        // The second failure comes when the stored copy vanishes before its URL is requested; the
        // record keeps its old image URI and file.
        uploadLosingTheFile(form, R.id.bts_upload, "placeholder");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FailedNo such file"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.fromFile(stored("pad.png")).toString(), read("SpareParts/-000000000001/image").getValue());
        assertTrue(stored("pad.png").isFile());
    }
}
