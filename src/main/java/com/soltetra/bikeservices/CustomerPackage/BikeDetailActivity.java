/*
 * Shows one bike's details: name, price, model and image arrive as intent extras from the list,
 * while mileage, number, city, seller name and seller phone are read once from the Firebase node
 * Bikes/<key>. The seller phone from that read drives three actions: the call button opens the
 * dialer, the seller image opens a WhatsApp chat when WhatsApp is installed, and the message
 * button opens an SMS composer. A Facebook Audience Network banner is added on create, and an
 * interstitial is loaded then and shown on back press. onDestroy destroys both ad objects.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.DisplayPhoto;
import com.soltetra.bikeservices.R;

public class BikeDetailActivity extends AppCompatActivity {
    ImageView bike_img, c_img;
    TextView b_name, b_no, b_price, b_model, b_city, b_mileage, c_name, c_phone;
    Button call, sendMessage;
    String Message;
    String Phone;
    /**
     * key selects the Firebase child to read; imageUri is handed to DisplayPhoto when the image is
     * tapped.
     */
    String key = "", imageUri = "";
    private ValueEventListener eventListener;
    private DatabaseReference mRef;
    private InterstitialAd interstitialAd;
    private AdView adView;
    String mPhone;
    BikeModelClass bikeModelClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_detail_activity);
        getSupportActionBar().setTitle("Bike Details");
        bike_img = findViewById(R.id.bike_img_detail);
        c_img = findViewById(R.id.c_img);
        // The SDK is initialised before the banner and the interstitial are created and loaded
        // just below.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // The banner is added to banner_container before loadAd, so it appears in place once it
        // loads.
        adContainer.addView(adView);
        adView.loadAd();
        loadInsAd();
        b_name = findViewById(R.id.t_bike_name);
        b_no = findViewById(R.id.t_bike_no);
        b_price = findViewById(R.id.t_bike_price);
        b_model = findViewById(R.id.t_model);
        b_city = findViewById(R.id.t_bike_city);
        b_mileage = findViewById(R.id.t_mileage);
        c_name = findViewById(R.id.t_bike_seller_name);
        c_phone = findViewById(R.id.t_bike_seller_phone);
        call = findViewById(R.id.btn_call);
        sendMessage = findViewById(R.id.btn_message);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        options.error(R.drawable.ic_error_red);


        // Without extras, the name, price and model views stay empty and key and imageUri keep
        // their initial values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            b_name.setText(extras.getString("bike_Name"));
            b_price.setText(extras.getString("bike_price"));
            b_model.setText(extras.getString("bike_model"));
            key = extras.getString("key");
            imageUri = extras.getString("bike_Image");


            Glide.with(this)
                    .load(extras.getString("bike_Image"))
                    .apply(options)
                    .into(bike_img);

        }
        // Tapping the large image opens DisplayPhoto with the image URL taken from the extras.
        bike_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BikeDetailActivity.this, DisplayPhoto.class).putExtra("photo", imageUri));
            }
        });


        // Reads Bikes/<key> once: addListenerForSingleValueEvent delivers the current value a
        // single time and does not keep listening, so later changes to the bike are not shown
        // while the screen is open.
        mRef = FirebaseDatabase.getInstance().getReference("Bikes").child(key);
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing child reads as null and leaves its view empty.
                String muileAge = dataSnapshot.child("mileAge").getValue(String.class);
                b_mileage.setText(muileAge);
                String no = dataSnapshot.child("bikeNumber").getValue(String.class);
                b_no.setText(no);
                String city = dataSnapshot.child("city").getValue(String.class);
                b_city.setText(city);
                String c_Name = dataSnapshot.child("seller_Name").getValue(String.class);
                c_name.setText(c_Name);
                String seller_phone = dataSnapshot.child("sellerPhone_No").getValue(String.class);
                c_phone.setText(seller_phone);
                // mPhone is null until this callback runs; the call, WhatsApp and SMS buttons do
                // nothing until then.
                mPhone = seller_phone;
            }


            // A cancelled read leaves the Firebase-backed views empty and mPhone null, so the
            // contact buttons stay inert.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPhone == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; finish then closes this screen so that returning skips it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
                finish();
            }
        });
        c_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhone == null) {
                    return;
                }
                if (appInstalledOrNot("com.whatsapp")) {
                    // Opens the chat link through ACTION_VIEW, with the stored phone string put
                    // into the phone query parameter unchanged.
                    String M = "https://api.whatsapp.com/send?phone=" + mPhone;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(M));
                    startActivity(i);
                } else {
                    new SweetAlertDialog(BikeDetailActivity.this).setTitleText("Whatsapp not installed on your device.").show();
                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPhone == null) {
                    return;
                }

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("smsto:"));
                // setType clears the data set on the line above, so the intent carries only the
                // MIME type and the address extra holding the number.
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", mPhone);


                // If no app handles the intent, startActivity throws ActivityNotFoundException and
                // a toast is shown instead; finish runs only after a successful start.
                try {
                    startActivity(sendIntent);

                    finish();

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(BikeDetailActivity.this,
                            "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which maps to
     * false; a package that is found returns true.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the interstitial if one was created, then the default back handling closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Both ad objects are assigned in onCreate, which must have reached loadInsAd for these
     * destroy calls to work.
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Creates a new interstitial and starts loading it asynchronously; every listener callback is
     * empty, so nothing reacts to load, error or dismissal, and onBackPressed is the only place
     * the ad is shown.
     */
    private void loadInsAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
}
