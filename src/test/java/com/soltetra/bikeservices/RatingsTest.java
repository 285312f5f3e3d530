/*
 * Drives the mechanic-rating flow end to end: profile() opens a seeded mechanic's profile from the
 * list, ratingIntent() follows its feedback button through the sign-in screen to the intent for
 * MechanicPerformance, and rate() starts a fresh rating screen from that same intent for each
 * attempt. The three category arrays share one index, so BARS[i], BUTTONS[i] and TABLES[i] all
 * refer to the same category. Stored ratings are checked by comparing values(TABLES[i]) with a
 * literal list string. The performance test seeds its ratings directly instead of going through
 * the UI.
 */
package com.soltetra.bikeservices;

import static android.os.Looper.getMainLooper;
import static com.soltetra.bikeservices.MechanicsTest.TABLES;
import static com.soltetra.bikeservices.MechanicsTest.seedRating;
import static com.soltetra.bikeservices.MechanicsTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.soltetra.bikeservices.CustomerPackage.MechanicPerformance;
import com.soltetra.bikeservices.MechanicPackage.DisplayMechanicProfile;
import com.soltetra.bikeservices.MechanicPackage.MyPerformance;
import com.soltetra.bikeservices.MechanicPackage.ShowMechanicProfiles;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RatingsTest extends AppTest {
    /**
     * M is the mechanic being rated; R1 and R2 sign in or are seeded as raters.
     */
    static final String M = "+923001111111", R1 = "+923002222222", R2 = "+923003333333";
    /**
     * Index 0 is time, 1 quality of work, 2 problem solving; BUTTONS must keep the same order.
     */
    static final int[] BARS = {R.id.time_ratingBar, R.id.quality_of_work_ratingBar, R.id.problem_ratingBar};
    static final int[] BUTTONS = {R.id.bt_timeRating, R.id.bt_qualityRating, R.id.bt_problemRating};

    /** Mechanic M's profile, opened from the list's Details button. */
    private static DisplayMechanicProfile profile() {
        MechanicsTest.seed("Ali", M);
        ShowMechanicProfiles list = start(ShowMechanicProfiles.class);
        click(row(list.findViewById(R.id.display_mechanic_recyclerView), 0).findViewById(R.id.m_detail_bt));
        return start(DisplayMechanicProfile.class, started(list));
    }

    /** The feedback button, then PhoneAuthentication with the user signed in: the intent it opens. */
    private static Intent ratingIntent() {
        DisplayMechanicProfile profile = profile();
        click(profile.findViewById(R.id.btn_GiveFeedback));
        return started(start(PhoneAuthentication.class, started(profile)));
    }

    private static MechanicPerformance rate(Intent intent, int category, float stars) {
        MechanicPerformance screen = start(MechanicPerformance.class, intent);
        // Zero stars leaves the bar at its initial value, which is how the refusal test presses a
        // button with no stars chosen.
        if (stars > 0) {
            ((RatingBar) screen.findViewById(BARS[category])).setRating(stars);
        }
        click(screen.findViewById(BUTTONS[category]));
        return screen;
    }

    /** The success dialog's one button. */
    private static Button button(View view) {
        // Depth-first: children are searched before the view itself, so a Button inside a group
        // wins over the group, and the first match in child order is returned; a leaf that is not
        // a Button yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof Button ? (Button) view : null;
    }

    @Test
    public void ratesEachCategoryOnceWithBothPhones() {
        signIn(R1);
        Intent intent = ratingIntent();
        assertEquals(MechanicPerformance.class.getName(), MechanicsTest.target(intent));
        // Category i gets i + 2 stars, so time, quality and problem store 2.0, 3.0 and 4.0.
        for (int i = 0; i < 3; i++) {
            MechanicPerformance screen = rate(intent, i, i + 2);
            String stored = "[{phone=" + M + ", rating=" + (i + 2) + ".0, userPhone=" + R1 + "}]";
            assertEquals(stored, values(TABLES[i]));
            // Pressing the success dialog's button must finish the rating screen and open the home
            // drawer.
            click(button(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            assertTrue(screen.isFinishing());
            assertEquals(HomeNavigationDrawer.class.getName(), MechanicsTest.target(started(screen)));

            // Reset so the toast read below can only come from the second attempt.
            ShadowToast.reset();
            // The same signed-in user tries again with 5 stars; the attempt must be refused and
            // the single stored row left as it was.
            rate(intent, i, 5);
            assertEquals("You are Rater\nSo, you not give rating again", ShadowToast.getTextOfLatestToast());
            assertEquals(stored, values(TABLES[i]));
        }
    }

    @Test
    public void eachButtonSavesItsOwnBar() {
        signIn(R1);
        MechanicPerformance screen = start(MechanicPerformance.class, ratingIntent());
        ((RatingBar) screen.findViewById(BARS[0])).setRating(2);
        ((RatingBar) screen.findViewById(BARS[1])).setRating(5);
        // Bar 1 holds 5 stars, but only the time button is pressed, so only bar 0's 2.0 may be
        // stored.
        click(screen.findViewById(BUTTONS[0]));
        assertEquals("[{phone=" + M + ", rating=2.0, userPhone=" + R1 + "}]", values(TABLES[0]));
    }

    @Test
    public void refusesTheMechanicThemselfAndNoStars() {
        signIn(M);
        Intent intent = ratingIntent();
        for (int i = 0; i < 3; i++) {
            rate(intent, i, 4);
            assertTrue(dialogTitle().startsWith("You are a Mechanic"));
        }
        signIn(R1);
        for (int i = 0; i < 3; i++) {
            // R1 with no stars gets a prompt; the empty tables also show that none of M's attempts
            // above stored anything.
            rate(intent, i, 0);
            assertEquals("Please Select Stars.", dialogTitle());
            assertEquals("[]", values(TABLES[i]));
        }
    }

    @Test
    public void performanceShowsRatersAverageAndPercentPerCategory() {
        // The row for R2 rated by R1 belongs to another mechanic and must not count. Time for M:
        // (4 + 5) / 2 = 4.5 stars, shown as 4.5 / 5 = 90.0% with 2 raters; quality: one rater at 3
        // gives 60.0%; problem has no rows, so 0 raters and 0.0%.
        seedRating("TimeRating", M, R1, 4);
        seedRating("TimeRating", M, R2, 5);
        seedRating("TimeRating", R2, R1, 1);
        seedRating("QualityRating", M, R1, 3);
        DisplayMechanicProfile profile = profile();
        click(profile.findViewById(R.id.btn_performance));
        MyPerformance screen = start(MyPerformance.class, started(profile));
        int[] labels = {R.id.time, R.id.quality, R.id.problem};
        int[] raters = {R.id.time_no_of_rater, R.id.quality_no_of_rater, R.id.problem_solver_no_of_rater};
        int[] percents = {R.id.time_no_of_rater_percentage, R.id.quality_no_of_rater_percentage, R.id.problem_solver_no_of_rater_percentage};
        String[][] shown = {{"2", "90.0%"}, {"1", "60.0%"}, {"0", "0.0%"}};
        float[] stars = {4.5f, 3f, 0f};
        for (int i = 0; i < 3; i++) {
            click(screen.findViewById(labels[i]));
            // Advances the main looper by five simulated seconds so delayed work posted after the
            // click has run before the views are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(shown[i][0], text(screen, raters[i]));
            assertEquals(shown[i][1], text(screen, percents[i]));
            assertEquals(stars[i], ((RatingBar) screen.findViewById(BARS[i])).getRating(), 0.01f);
        }
    }
}
