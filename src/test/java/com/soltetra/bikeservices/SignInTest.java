/*
 * Tests phone sign-in reached from three drawer entries and from a mechanic's feedback button. The
 * signIn(screen, code) helper types a ten-digit local number, requests a code, enters either the
 * SMS code or a given one, and presses log in. The tests then check the signed-in user, which
 * intent the screen started, and whether it finished. ENTRIES[i] and SCREENS[i] are paired, so
 * drawer entry i must lead to role screen i.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CustomerPackage.CustomerScreen;
import com.soltetra.bikeservices.CustomerPackage.MechanicPerformance;
import com.soltetra.bikeservices.MechanicPackage.DisplayMechanicProfile;
import com.soltetra.bikeservices.MechanicPackage.MechanicModelClass;
import com.soltetra.bikeservices.MechanicPackage.MechanicScreen;
import com.soltetra.bikeservices.SellerPackage.SellerScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {
    private static final int[] ENTRIES = {R.id.nav_sell_bike, R.id.nav_sell_spare_parts, R.id.nav_mechanic_profile};
    private static final Class<?>[] SCREENS = {CustomerScreen.class, SellerScreen.class, MechanicScreen.class};

    /** The sign-in screen as the drawer entry opens it. */
    private static PhoneAuthentication fromDrawer(int entry) {
        // The sign-in screen is started from the intent the drawer launched, so each test gets it
        // exactly as that entry opens it.
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        idle();
        return start(PhoneAuthentication.class, started(home));
    }

    /** Types the number, sends the code, types the code (null: the one in the SMS) and signs in. */
    private static void signIn(PhoneAuthentication screen, String code) {
        ((EditText) screen.findViewById(R.id.et_phone_no)).setText("3001234567");
        click(screen.findViewById(R.id.bt_verify_code));
        ((EditText) screen.findViewById(R.id.et_code)).setText(code == null ? smsCode() : code);
        click(screen.findViewById(R.id.bt_log_in));
    }

    @Test
    public void eachRoleSignsInWithTheSmsCode() {
        for (int i = 0; i < ENTRIES.length; i++) {
            PhoneAuthentication screen = fromDrawer(ENTRIES[i]);
            signIn(screen, null);
            assertEquals("+923001234567", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
            // On success the sign-in screen's next intent must target the role screen paired with
            // the entry.
            assertEquals(SCREENS[i].getName(), started(screen).getComponent().getClassName());
            // Signing out lets the next pass meet a sign-in screen with no user.
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void feedbackSignInOpensTheRatingOfTheMechanic() {
        FirebaseDatabase.getInstance().getReference("MechanicProfile/m1").setValue(new MechanicModelClass("Asif", "+923009876543", "5", "Asif Autos", "31.5", "74.3", "Lahore"));
        DisplayMechanicProfile profile = start(DisplayMechanicProfile.class, new Intent(context(), DisplayMechanicProfile.class)
                .putExtra("m_key", "m1").putExtra("m_phone", "+923009876543"));
        click(profile.findViewById(R.id.btn_GiveFeedback));
        PhoneAuthentication screen = start(PhoneAuthentication.class, started(profile));
        signIn(screen, null);
        Intent next = started(screen);
        assertEquals(MechanicPerformance.class.getName(), next.getComponent().getClassName());
        // The rating screen receives the mechanic's phone taken from the profile's extra.
        assertEquals("+923009876543", next.getStringExtra("phone"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeSignsNobodyIn() {
        PhoneAuthentication screen = fromDrawer(R.id.nav_sell_bike);
        signIn(screen, "12345");
        assertEquals("Incorrect Verification Code", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A wrong code signs nobody in and launches nothing.
        assertNull(started(screen));
    }

    @Test
    public void signingInNeedsASentCodeAndATypedCode() {
        PhoneAuthentication screen = fromDrawer(R.id.nav_sell_bike);
        EditText code = screen.findViewById(R.id.et_code);
        code.setText("123456");
        click(screen.findViewById(R.id.bt_log_in));
        // Pressing log in before any code was sent gives the same error as an empty code.
        assertEquals("Enter the code sent to your phone", code.getError().toString());
        ((EditText) screen.findViewById(R.id.et_phone_no)).setText("3001234567");
        click(screen.findViewById(R.id.bt_verify_code));
        // Cleared so the next assertion proves the error is set again, now for an empty code after
        // a code was sent.
        code.setError(null);
        code.setText("");
        click(screen.findViewById(R.id.bt_log_in));
        assertEquals("Enter the code sent to your phone", code.getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(started(screen));
    }

    @Test
    public void anEmptyOrShortNumberSendsNoCode() {
        PhoneAuthentication screen = fromDrawer(R.id.nav_sell_bike);
        EditText phone = screen.findViewById(R.id.et_phone_no);
        click(screen.findViewById(R.id.bt_verify_code));
        // Both messages end with a space; nine digits count as too short.
        assertEquals("Enter Phone Number ", phone.getError().toString());
        phone.setText("300123456");
        click(screen.findViewById(R.id.bt_verify_code));
        assertEquals("Please Enter Valid Phone Number ", phone.getError().toString());
        // An empty log for PhoneAuthProvider is taken to mean no verification was requested.
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").isEmpty());
    }

    @Test
    public void aSignedInUserSkipsTheCode() throws Exception {
        signIn("+923001234567");
        for (int i = 0; i < ENTRIES.length; i++) {
            PhoneAuthentication screen = fromDrawer(ENTRIES[i]);
            assertEquals(SCREENS[i].getName(), started(screen).getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRoleScreenLogsOutToTheDrawer() throws Exception {
        for (Class<?> type : SCREENS) {
            // Signs in again on each pass because the logout below clears the user.
            signIn("+923001234567");
            Activity screen = start((Class<Activity>) type);
            shadowOf(screen).clickMenuItem(R.id.log_out);
            idle();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(HomeNavigationDrawer.class.getName(), started(screen).getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
