/*
 * Robolectric tests of the bike screens: filtering the home list, the detail screen's data and
 * contact actions, and opening the bike photo at full size. Each test writes Bikes records through
 * the bike helper into the fresh database that AppTest prepares. It then starts
 * HomeNavigationDrawer and drives the screens as a user would, taking each started intent and
 * launching the next activity from it.
 */
package com.soltetra.bikeservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.soltetra.bikeservices.CustomerPackage.BikeDetailActivity;
import com.soltetra.bikeservices.CustomerPackage.BikeModelClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BikesTest extends AppTest {
    /**
     * Writes one bike with the given image, name, model year and city. Its registration number is
     * LEA- followed by the model, and price, mileage, seller and coordinates are the same for
     * every bike.
     */
    static void bike(String image, String name, String model, String city) {
        FirebaseDatabase.getInstance().getReference("Bikes").push().setValue(new BikeModelClass(image, name, "LEA-" + model, "90000Rs", "1000Km", model, city, "Ali", "+923001234567", "31.5", "74.3"));
    }

    /**
     * The count comes from the adapter, and row() lays the list out so each row is bound before
     * its name is read.
     */
    private static List<String> shown(Activity home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) home.findViewById(R.id.bike_recyclerView)).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(home.findViewById(R.id.bike_recyclerView), i).findViewById(R.id.tv_bike_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchesBikesByNameCityModelAndBrand() {
        bike("", "Honda", "2019", "Lahore");
        bike("", "Honda 7D", "2015", "Karachi");
        bike("", "Ravi", "2018", "Karachi");
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        ((EditText) home.findViewById(R.id.txt_search_text)).setText("hon");
        // Search text matches part of the name regardless of case: "hon" keeps Honda and Honda 7D
        // and drops Ravi.
        assertEquals(List.of("Honda", "Honda 7D"), shown(home));
        ((EditText) home.findViewById(R.id.txtCity)).setText("karachi");
        // Each field filters on its own instead of together with the previous one: city "karachi",
        // in any case, matches both Karachi bikes even though Ravi does not contain "hon".
        assertEquals(List.of("Honda 7D", "Ravi"), shown(home));
        ((EditText) home.findViewById(R.id.txtModel)).setText("2019");
        // Model 2019 leaves only the Lahore Honda.
        assertEquals(List.of("Honda"), shown(home));
        // The brand button also replaces the typed filters, listing both Hondas although 2019 is
        // still in the model field.
        click(home.findViewById(R.id.honda));
        assertEquals(List.of("Honda", "Honda 7D"), shown(home));
        click(home.findViewById(R.id.ravi));
        assertEquals(List.of("Ravi"), shown(home));
    }

    /** Opens the details of the only bike from its row's Details button, as the user does. */
    private BikeDetailActivity details(String image) {
        bike(image, "Honda", "2019", "Lahore");
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        // The click only records an intent, since Robolectric does not launch it; the test reads
        // it back with started() and starts the activity itself.
        click(row(home.findViewById(R.id.bike_recyclerView), 0).findViewById(R.id.bike_detail_bt));
        Intent intent = started(home);
        assertEquals(BikeDetailActivity.class.getName(), intent.getComponent().getClassName());
        return start(BikeDetailActivity.class, intent);
    }

    @Test
    public void detailsComeFromTheDatabaseAndReachTheSeller() {
        BikeDetailActivity detail = details("");
        // All eight values come from the stored record, joined in this order: name, price, model,
        // mileage, number, city, seller name, phone.
        assertEquals("Honda 90000Rs 2019 1000Km LEA-2019 Lahore Ali +923001234567", String.join(" ", text(detail, R.id.t_bike_name), text(detail, R.id.t_bike_price),
                text(detail, R.id.t_model), text(detail, R.id.t_mileage), text(detail, R.id.t_bike_no), text(detail, R.id.t_bike_city),
                text(detail, R.id.t_bike_seller_name), text(detail, R.id.t_bike_seller_phone)));

        // Without the messaging app's package installed, the tap only shows an alert. Installing a
        // package of that name through the package-manager shadow makes the same tap open a send
        // link for the seller's number.
        click(detail.findViewById(R.id.c_img));
        assertEquals("Whatsapp not installed on your device.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context().getPackageManager()).installPackage(whatsapp);
        click(detail.findViewById(R.id.c_img));
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=+923001234567"), started(detail).getData());

        // The message button puts the seller's number in the address extra, and the call button
        // opens the dialer on a tel: URI of the same number.
        click(detail.findViewById(R.id.btn_message));
        assertEquals("+923001234567", started(detail).getStringExtra("address"));
        click(detail.findViewById(R.id.btn_call));
        Intent dial = started(detail);
        assertEquals(Intent.ACTION_DIAL + " tel:+923001234567", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void detailsWaitForTheSellersPhoneAndShowWhatTheRecordHas() {
        // The record's mileage is null, to show how the detail screen displays a missing field.
        FirebaseDatabase.getInstance().getReference("Bikes").push().setValue(new BikeModelClass("", "Honda", "LEA-1", "90000Rs", null, "2019", "Lahore", "Ali", "+923001234567", "31.5", "74.3"));
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        click(row(home.findViewById(R.id.bike_recyclerView), 0).findViewById(R.id.bike_detail_bt));
        // The activity is only created and the looper is not idled, so the screen's database read
        // has not been delivered when the contact buttons are tried.
        BikeDetailActivity detail = Robolectric.buildActivity(BikeDetailActivity.class, started(home)).create().get();
        contactWaitsForThePhone(detail);
        idle();
        // Once the read arrives, the null mileage shows as empty text, hence the leading space,
        // while the phone is filled in.
        assertEquals(" +923001234567", text(detail, R.id.t_mileage) + " " + text(detail, R.id.t_bike_seller_phone));
    }

    @Test
    public void photoOpensFullSize() throws Exception {
        // A 40 by 30 PNG is written to a temporary file and uploaded under BikeImages, and its
        // download URL becomes the bike's image.
        File png = folder.newFile("bike.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseStorage.getInstance().getReference().child("BikeImages/bike.png").putFile(Uri.fromFile(png));
        String url = FirebaseStorage.getInstance().getReference().child("BikeImages/bike.png").getDownloadUrl().getResult().toString();
        BikeDetailActivity detail = details(url);
        // Tapping the detail image starts DisplayPhoto, whose intent is then launched by hand.
        click(detail.findViewById(R.id.bike_img_detail));
        DisplayPhoto photo = start(DisplayPhoto.class, started(detail));
        ImageView image = photo.findViewById(R.id.display_photo);
        // The stored 40x30 picture, scaled to the screen; the placeholder and error art are square.
        for (int i = 0; i < 100 && image.getDrawable().getIntrinsicHeight() == image.getDrawable().getIntrinsicWidth(); i++) {
            // Glide decodes off the main thread, so the loop sleeps and idles up to 100 times,
            // about two seconds, until a non-square drawable arrives.
            Thread.sleep(20);
            idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Checks the 40:30 ratio by cross-multiplying, which avoids integer division; for example
        // a 480 by 360 bitmap gives 30*480 = 14400 = 40*360.
        assertEquals(30 * shown.getWidth(), 40 * shown.getHeight());
    }
}
