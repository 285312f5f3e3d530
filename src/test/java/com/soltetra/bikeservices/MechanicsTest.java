/*
 * Covers the mechanic side: searching profiles, opening one with its contact and feedback buttons,
 * creating, updating and deleting one's own profile, and the form checks. Profiles and ratings are
 * seeded into "MechanicProfile" and the three rating nodes, and results are read back as text
 * through values(). Screens are opened with the Intent the previous screen launched, so extras
 * such as "m_key" and "phone" take the app's own path. Signing in as A before opening
 * MechanicScreen decides which profile counts as one's own.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.MechanicPackage.DisplayMechanicData;
import com.soltetra.bikeservices.MechanicPackage.DisplayMechanicProfile;
import com.soltetra.bikeservices.MechanicPackage.MechanicModelClass;
import com.soltetra.bikeservices.MechanicPackage.MechanicScreen;
import com.soltetra.bikeservices.MechanicPackage.MyPerformance;
import com.soltetra.bikeservices.MechanicPackage.RatingModelClass;
import com.soltetra.bikeservices.MechanicPackage.ShowMechanicProfiles;
import com.soltetra.bikeservices.MechanicPackage.UpdateMechanic;
import com.soltetra.bikeservices.MechanicPackage.UploadMechanic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MechanicsTest extends AppTest {
    static final String A = "+923001234567", B = "+923007654321", C = "+923009999999";
    static final String[] TABLES = {"TimeRating", "QualityRating", "ProblemSolverRating"};
    /**
     * Name, shop name and experience field ids, in the order the forms check them.
     */
    static final int[] FORM = {R.id.ets_m_name, R.id.ets_m_shop_name, R.id.ets_m_experience};

    /**
     * Each seeded profile has 5 years' experience, a shop called name + " Autos", Lahore, and
     * coordinates 31.5, 74.3.
     */
    static void seed(String name, String phone) {
        FirebaseDatabase.getInstance().getReference("MechanicProfile").push()
                .setValue(new MechanicModelClass(name, phone, "5", name + " Autos", "31.5", "74.3", "Lahore"));
    }

    static void seedRating(String table, String phone, String rater, float stars) {
        FirebaseDatabase.getInstance().getReference(table).push().setValue(new RatingModelClass(phone, rater, stars));
    }

    /** The values of the children stored at path, in key order. */
    static String values(String path) {
        Object value = read(path).getValue();
        return value == null ? "[]" : ((Map<?, ?>) value).values().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Fills FORM fields in order, so no more than three texts may be passed.
     */
    private static void fill(Activity form, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            ((TextView) form.findViewById(FORM[i])).setText(texts[i]);
        }
    }

    /** MechanicScreen's manage button, then CurrentLocation with or without a fix, then its next button. */
    private static UploadMechanic uploadForm(boolean located) {
        MechanicScreen screen = start(MechanicScreen.class);
        return start(UploadMechanic.class, throughLocation(screen, R.id.bt_manage_profile, located));
    }

    private static DisplayMechanicData ownProfile() {
        signIn(A);
        MechanicScreen screen = start(MechanicScreen.class);
        click(screen.findViewById(R.id.bt_see_profile));
        return start(DisplayMechanicData.class, started(screen));
    }

    @Test
    public void searchesByNameAndOpensTheProfileWithItsButtons() {
        seed("Ali", A);
        seed("Sara", B);
        seed("Khalid", C);
        ShowMechanicProfiles list = start(ShowMechanicProfiles.class);
        ((TextView) list.findViewById(R.id.txt_search_text)).setText("ALI");
        RecyclerView rows = list.findViewById(R.id.display_mechanic_recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is Khalid, the second match in push order.
        click(row(rows, 1).findViewById(R.id.m_detail_bt));
        Intent details = started(list);
        // Changing the shop name after the Intent was made checks that the profile reads the
        // stored record by its key.
        FirebaseDatabase.getInstance().getReference("MechanicProfile/" + details.getStringExtra("m_key") + "/mechanic_shop_name").setValue("New Autos");
        DisplayMechanicProfile profile = start(DisplayMechanicProfile.class, details);
        assertEquals("Khalid", text(profile, R.id.t_m_name));
        assertEquals("New Autos", text(profile, R.id.t_m_shop_name));

        click(profile.findViewById(R.id.btn_performance));
        Intent next = started(profile);
        assertEquals(MyPerformance.class.getName(), target(next));
        assertEquals(C, next.getStringExtra("phone"));
        click(profile.findViewById(R.id.btn_GiveFeedback));
        next = started(profile);
        assertEquals(PhoneAuthentication.class.getName(), target(next));
        assertEquals("feedback", next.getStringExtra("f"));
        assertEquals(C, next.getStringExtra("phone"));

        click(profile.findViewById(R.id.mw_img));
        // Without the messaging app installed, nothing is started and a dialog says so.
        assertNull(started(profile));
        assertEquals("Whatsapp not installed on your device.", dialogTitle());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(profile.getPackageManager()).installPackage(whatsapp);
        click(profile.findViewById(R.id.mw_img));
        // Once a package with that name exists, the tap opens a link carrying the mechanic's
        // phone.
        assertEquals("https://api.whatsapp.com/send?phone=" + C, started(profile).getDataString());
        click(profile.findViewById(R.id.btn_m_send_message));
        next = started(profile);
        assertEquals("vnd.android-dir/mms-sms", next.getType());
        assertEquals(C, next.getStringExtra("address"));
        click(profile.findViewById(R.id.btn_m_call));
        next = started(profile);
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:" + C, next.getDataString());
    }

    @Test
    public void profileWhoseRecordIsGoneShowsNoStaleDetails() {
        seed("Ali", A);
        ShowMechanicProfiles list = start(ShowMechanicProfiles.class);
        click(row(list.findViewById(R.id.display_mechanic_recyclerView), 0).findViewById(R.id.m_detail_bt));
        Intent details = started(list);
        FirebaseDatabase.getInstance().getReference("MechanicProfile").removeValue();
        DisplayMechanicProfile profile = start(DisplayMechanicProfile.class, details);
        assertEquals("Ali", text(profile, R.id.t_m_name));
        assertEquals("", text(profile, R.id.t_m_shop_name));
    }

    @Test
    public void leftProfileListHandlesNoMoreChanges() {
        seed("Ali", A);
        ActivityController<ShowMechanicProfiles> list = Robolectric.buildActivity(ShowMechanicProfiles.class).setup();
        idle();
        list.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("MechanicProfile").removeValue();
        idle();
        // The latest dialog is still the loading one, so the destroyed list showed nothing when
        // the node was emptied.
        assertEquals("Loading Mechanic Profiles...", dialogTitle());
    }

    @Test
    public void createsAProfileOnlyOnce() {
        signIn(A);
        // The same signed-in phone submits the form twice; the node must hold one record after
        // each pass.
        for (int i = 0; i < 2; i++) {
            UploadMechanic form = uploadForm(true);
            fill(form, "Ali", "Ali Autos", "5");
            ((Spinner) form.findViewById(R.id.sp_city_name)).setSelection(3);
            idle();
            click(form.findViewById(R.id.bt_m_upload));
            // Spinner position 3 is stored as Lahore, and the coordinates come from the location
            // step, not the form.
            assertEquals("[{mechanic_city=Lahore, mechanic_experience=5, mechanic_latitude=31.5204, mechanic_longitude=74.3587, "
                    + "mechanic_name=Ali, mechanic_phone=" + A + ", mechanic_shop_name=Ali Autos}]", values("MechanicProfile"));
        }
        // The second attempt is refused with this dialog.
        assertEquals("This Profile Already Exist!", dialogTitle());
    }

    @Test
    public void ownProfileListsOpensPerformanceAndUpdates() {
        seed("Ali", A);
        seed("Sara", B);
        DisplayMechanicData own = ownProfile();
        RecyclerView rows = own.findViewById(R.id.mechanic_recyclerView);
        // Only the signed-in phone's profile is listed, one of the two seeded.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("Ali", text(row, R.id.t_m_name));
        click(row.findViewById(R.id.btn_m_performance));
        Intent performance = started(own);
        assertEquals(MyPerformance.class.getName(), target(performance));
        assertEquals(A, performance.getStringExtra("phone"));

        click(row.findViewById(R.id.btn_m_update));
        Intent edit = started(own);
        UpdateMechanic form = start(UpdateMechanic.class, edit);
        fill(form, "Ali Raza", "Raza Autos", "7");
        click(form.findViewById(R.id.bt_m_upload));
        assertEquals("Updated Successful.", dialogTitle());
        // Values sort by key: city, experience, latitude, longitude, name, phone, shop; city and
        // coordinates keep their seeded values.
        assertEquals("[Lahore, 7, 31.5, 74.3, Ali Raza, " + A + ", Raza Autos]", values("MechanicProfile/" + edit.getStringExtra("m_key")));
    }

    @Test
    public void deletingTheProfileRemovesItsRatings() {
        seed("Ali", A);
        seed("Sara", B);
        // A has one rating in each table; B has one only in TimeRating, which must survive A's
        // delete.
        for (String table : TABLES) {
            seedRating(table, A, C, 4);
        }
        seedRating("TimeRating", B, C, 5);
        DisplayMechanicData own = ownProfile();
        click(row(own.findViewById(R.id.mechanic_recyclerView), 0).findViewById(R.id.btn_m_delete));
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertTrue(values("MechanicProfile").contains(B));
        assertFalse(values("MechanicProfile").contains(A));
        // Stars passed as the float 5 are stored and read back as 5.0.
        assertEquals("[{phone=" + B + ", rating=5.0, userPhone=" + C + "}]", values("TimeRating"));
        assertEquals("[]", values("QualityRating"));
        assertEquals("[]", values("ProblemSolverRating"));
    }

    @Test
    public void formsStopAtTheFirstEmptyFieldAndRefuseTheCityPrompt() {
        seed("Ali", A);
        DisplayMechanicData own = ownProfile();
        click(row(own.findViewById(R.id.mechanic_recyclerView), 0).findViewById(R.id.btn_m_update));
        UpdateMechanic update = start(UpdateMechanic.class, started(own));
        String stored = values("MechanicProfile");
        // Both the new-profile form, opened without a location fix, and the update form must stop
        // at the same fields with the same messages.
        Activity[] forms = {uploadForm(false), update};
        String[] errors = {"Enter your name", "Enter shop name", "Enter your Experience in year"};
        for (Activity form : forms) {
            fill(form, "", "", "");
            for (int i = 0; i < 3; i++) {
                click(form.findViewById(R.id.bt_m_upload));
                assertEquals(errors[i], error(form, FORM[i]));
                if (i < 2) {
                    assertNull(error(form, FORM[i + 1]));
                }
                ((TextView) form.findViewById(FORM[i])).setText("x");
            }
        }
        // With all three fields set, the form without a fix stops at the longitude.
        click(forms[0].findViewById(R.id.bt_m_upload));
        assertEquals("Select Longitude", error(forms[0], R.id.tv_longitude));
        UploadMechanic located = uploadForm(true);
        fill(located, "Sara", "Sara Autos", "3");
        click(located.findViewById(R.id.bt_m_upload));
        // With a fix but no city chosen, the form refuses through a dialog.
        assertEquals("You must select 'City Name'.", dialogTitle());
        // None of the saves above changed the stored profiles.
        assertEquals(stored, values("MechanicProfile"));
    }
}
