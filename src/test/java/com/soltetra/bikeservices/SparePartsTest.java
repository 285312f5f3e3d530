/*
 * Tests how customers browse spare parts: the drawer's spare-parts fragment and the ShowSellerData
 * list, their search filters, the detail screen's WhatsApp, call and message actions, and that
 * closed lists stop reacting to database changes. part() pushes a SpareParts record with fixed
 * shop, price, seller and coordinates, and names() and type() are shared with SellerTest. seed()
 * writes three records so that two match "Brake" and two are in Lahore.
 */
package com.soltetra.bikeservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.CustomerPackage.SellerDetailActivity;
import com.soltetra.bikeservices.CustomerPackage.ShowSellerData;
import com.soltetra.bikeservices.SellerPackage.SellerModelClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SparePartsTest extends AppTest {
    /**
     * The shop name is "Shop " plus the part name, the price "1500Rs", the seller "Ali" and the
     * coordinates 31.5 and 74.3; callers choose name, city, phone and image, and a null city is
     * allowed.
     */
    static void part(String name, String city, String phone, String image) {
        FirebaseDatabase.getInstance().getReference("SpareParts").push()
                .setValue(new SellerModelClass(image, name, "Shop " + name, "1500Rs", "Ali", phone, city, "31.5", "74.3"));
    }

    static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.Seller_recyclerView);
        List<String> names = new ArrayList<>();
        // Reads each row's tv_name in adapter order; works for any screen whose list is
        // Seller_recyclerView.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tv_name));
        }
        return names;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // idle() lets the work queued by the text change run before the list is read.
        idle();
    }

    private void seed() {
        part("Brake Pad", "Lahore", "+923001112223", "");
        part("Brake Shoe", "Karachi", "+923001112224", "");
        part("Chain", "Lahore", "+923001112225", "");
    }

    private HomeNavigationDrawer drawer(int item) {
        seed();
        HomeNavigationDrawer home = start(HomeNavigationDrawer.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return home;
    }

    @Test
    public void sparePartFragmentFiltersByNameAndByAddress() {
        HomeNavigationDrawer home = drawer(R.id.nav_spare_parts);
        // Gives delayed main-looper work five simulated seconds before the first read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("Brake Pad", "Brake Shoe", "Chain"), names(home));
        type(home, R.id.fs_txt_search_text, "BRAKE");
        assertEquals(Arrays.asList("Brake Pad", "Brake Shoe"), names(home));
        // Chain comes back although the name box still holds BRAKE, and Brake Shoe from Karachi
        // drops out: the result follows the city text "lah" alone, matched regardless of case.
        type(home, R.id.fs_txt_city, "lah");
        assertEquals(Arrays.asList("Brake Pad", "Chain"), names(home));
    }

    @Test
    public void showSellerDataFiltersByName() {
        HomeNavigationDrawer home = drawer(R.id.nav_all_spare_parts);
        ShowSellerData all = start(ShowSellerData.class, started(home));
        assertEquals(Arrays.asList("Brake Pad", "Brake Shoe", "Chain"), names(all));
        // Lower-case "chain" finds Chain, so this search ignores case too.
        type(all, R.id.txt_search_text, "chain");
        assertEquals(Arrays.asList("Chain"), names(all));
    }

    @Test
    public void sparePartDetailsAndContact() {
        ShowSellerData all = start(ShowSellerData.class, started(drawer(R.id.nav_all_spare_parts)));
        // Row 2 is Chain, the third seeded record.
        click(row(all.findViewById(R.id.Seller_recyclerView), 2).findViewById(R.id.bt_detail));
        SellerDetailActivity detail = start(SellerDetailActivity.class, started(all));
        View screen = detail.getWindow().getDecorView();
        assertEquals(Arrays.asList("Chain", "Shop Chain", "1500Rs", "Ali", "+923001112225", "Lahore"), Arrays.asList(text(screen, R.id.t_name),
                text(screen, R.id.t_shop_name), text(screen, R.id.t_price), text(screen, R.id.t_seller_name), text(screen, R.id.t_s_phone), text(screen, R.id.t_shop_address)));

        click(detail.findViewById(R.id.s_img));
        // With no com.whatsapp package the screen shows a dialog instead of opening a link; once
        // the package is installed it starts an intent whose data is the WhatsApp send URL with
        // the seller's phone.
        assertEquals("Whatsapp not installed on your device.", dialogTitle());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(detail.getPackageManager()).installPackage(whatsapp);
        click(detail.findViewById(R.id.s_img));
        assertEquals("https://api.whatsapp.com/send?phone=+923001112225", started(detail).getDataString());

        click(detail.findViewById(R.id.btn_call));
        Intent dial = started(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+923001112225", dial.getDataString());

        click(detail.findViewById(R.id.btn_message));
        Intent sms = started(detail);
        // The message button uses the SMS content type and passes the number as the address extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+923001112225", sms.getStringExtra("address"));
    }

    @Test
    public void detailsWaitForTheSellersPhoneAndShowWhatTheRecordHas() {
        part("Chain", null, "+923001112225", "");
        ShowSellerData all = start(ShowSellerData.class);
        click(row(all.findViewById(R.id.Seller_recyclerView), 0).findViewById(R.id.bt_detail));
        // The activity is only created, not resumed, before contactWaitsForThePhone runs.
        SellerDetailActivity detail = Robolectric.buildActivity(SellerDetailActivity.class, started(all)).create().get();
        contactWaitsForThePhone(detail);
        idle();
        // A null city shows as empty text, so joining address, a space and phone gives "
        // +923001112225".
        assertEquals(" +923001112225", text(detail, R.id.t_shop_address) + " " + text(detail, R.id.t_s_phone));
    }

    @Test
    public void theClosedListStopsListening() {
        seed();
        ActivityController<ShowSellerData> all = Robolectric.buildActivity(ShowSellerData.class).setup();
        idle();
        // The list is fully shut down before the records are removed; the change must then show no
        // new dialog.
        all.pause().stop().destroy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        FirebaseDatabase.getInstance().getReference("SpareParts").removeValue();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
