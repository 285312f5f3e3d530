package com.soltetra.bikeservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/** Base of the job tests: fresh stand-ins for each test, no active network, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshServices() throws Exception {
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, PhoneAuthProvider.class, FirebaseStorage.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        System.setProperty("bikeservices.storage.dir", folder.newFolder("storage").getPath());
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Starts an activity as Android would and lets the main looper run. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    /** Lays the list out so its rows bind, and gives row i. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** What is stored at path, read once as the screens read it. */
    protected static DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    /**
     * Presses the role screen's button, gives CurrentLocation the device's location (31.5204,
     * 74.3587), which it shows, or none, and presses Next: the intent of the form it opens.
     */
    protected static Intent throughLocation(Activity screen, int button, boolean located) {
        click(screen.findViewById(button));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CurrentLocation current = start(CurrentLocation.class, started(screen));
        if (located) {
            Location place = new Location(LocationManager.GPS_PROVIDER);
            place.setLatitude(31.5204);
            place.setLongitude(74.3587);
            place.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
            idle();
            assertEquals("31.5204 74.3587", ((TextView) current.findViewById(R.id.tv_latitude)).getText() + " " + ((TextView) current.findViewById(R.id.tv_longitude)).getText());
        }
        click(current.findViewById(R.id.bt_next));
        return started(current);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title of the SweetAlert dialog shown last. */
    protected static String dialogTitle() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    /** The intent the activity started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Taps the form's image, grants the storage permission and picks the app's image of that name
     * (a resource: legacy graphics decodes no picked file on SDK 35, and native graphics has no
     * Linux Arm build). It is stored under its name.
     */
    protected static void pick(Activity form, int image, String name) {
        tapImage(form, image, PackageManager.PERMISSION_GRANTED);
        Uri picked = Uri.parse("android.resource://" + context().getPackageName() + "/drawable/" + name);
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** Taps the form's image and answers its storage permission request, granted or denied. */
    protected static void tapImage(Activity form, int image, int answer) {
        click(form.findViewById(image));
        form.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{answer});
        idle();
    }

    /** Before the seller's phone is read, a details screen's message and call buttons do nothing. */
    protected static void contactWaitsForThePhone(Activity detail) {
        detail.findViewById(R.id.btn_message).performClick();
        detail.findViewById(R.id.btn_call).performClick();
        assertNull(started(detail));
        assertFalse(detail.isFinishing());
    }

    /** Signs a number in through the sign-in service, reading the code from its log as the SMS. */
    protected static void signIn(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, java.util.concurrent.TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id, smsCode()));
                    }
                });
        idle();
    }

    /** The code in the last SMS the sign-in service sent. */
    protected static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = sms.get(sms.size() - 1).msg;
        return message.substring(message.length() - 6);
    }
}
