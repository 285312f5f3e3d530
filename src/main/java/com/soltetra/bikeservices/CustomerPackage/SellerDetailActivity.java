/*
 * Shows one spare-part listing and lets the buyer contact its seller. onCreate fills the name and
 * image from the intent extras, then reads SpareParts/<key> from Firebase to fill the shop, price,
 * seller and address views and to set mPhone. The dial, WhatsApp and SMS handlers all read mPhone.
 * A banner ad is added at startup and an interstitial is loaded so that onBackPressed can show it,
 * and onDestroy releases both ad objects.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.annotation.SuppressLint;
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
import com.soltetra.bikeservices.SellerPackage.SellerModelClass;

public class SellerDetailActivity extends AppCompatActivity {

    ImageView detail_img,s_img;
    TextView name,shop_name,price,seller_name,seller_phone,address;
    Button call,sendMessage;
    private DatabaseReference mRef;
    private ValueEventListener eventListener;
    /**
     * key names the SpareParts child read in onCreate; it keeps its empty default only when the
     * intent carries no extras at all.
     */
    String key="",imageUri="";
    String mPhone;
    /**
     * photo holds the same Image extra as the header image and is what gets forwarded to
     * DisplayPhoto.
     */
    String Message,Phone,photo;
    SellerModelClass sellerModelClass;
    private AdView adView;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detail_activity);
        getSupportActionBar().setTitle("Seller Details");
        // The Audience Network SDK is initialised before any AdView or InterstitialAd is built in
        // this method.
        AudienceNetworkAds.initialize(this);
        // The banner view is created in code rather than in the layout, so it only appears once it
        // is added to banner_container below.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        // interstitialAd is assigned only by this call, and onDestroy calls destroy() on it
        // without a null check, so it depends on onCreate reaching this line.
        loadInsAd();
        detail_img = findViewById(R.id.img_detail);
        s_img = findViewById(R.id.s_img);
        name = findViewById(R.id.t_name);
        seller_name = findViewById(R.id.t_seller_name);
        seller_phone = findViewById(R.id.t_s_phone);
        shop_name = findViewById(R.id.t_shop_name);
        price = findViewById(R.id.t_price);
        address = findViewById(R.id.t_shop_address);
        call = findViewById(R.id.btn_call);
        sendMessage = findViewById(R.id.btn_message);
        // The placeholder drawable is shown while the image loads, and the error drawable is shown
        // if the Image URL cannot be loaded.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        options.error(R.drawable.ic_error_red);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            name.setText(bundle.getString("Name"));
            key = bundle.getString("key");
            imageUri = bundle.getString("Image");
            photo = bundle.getString("Image");
            // Glide fetches the Image URL asynchronously and binds it to detail_img, tying the
            // request to this activity's lifecycle.
            Glide.with(SellerDetailActivity.this)
                    .load(bundle.getString("Image"))
                    .apply(options)
                    .into(detail_img);
        }
        // Tapping the header image opens DisplayPhoto, with the Image extra passed under the
        // "photo" key.
        detail_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SellerDetailActivity.this,DisplayPhoto.class)
                        .putExtra("photo",photo));
            }
        });
        mRef = FirebaseDatabase.getInstance().getReference().child("SpareParts").child(key);
        // This is a one-time read, so later edits to the entry are not shown until the screen is
        // reopened. mPhone is assigned only here; until then the call, WhatsApp and SMS handlers
        // do nothing.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing child reads as null and leaves its view empty.
                String sellerShopName= snapshot.child("shop_Name").getValue(String.class);
                String sellerPrice= snapshot.child("price").getValue(String.class);
                String sellerName= snapshot.child("name").getValue(String.class);
                // mPhone is the field shared with the three contact handlers below. It is written
                // on the main thread inside this callback.
                mPhone= snapshot.child("phone_No").getValue(String.class);
                String sellerAddress= snapshot.child("address").getValue(String.class);
                shop_name.setText(sellerShopName);
                price.setText(sellerPrice);
                seller_name.setText(sellerName);
                seller_phone.setText(mPhone);
                address.setText(sellerAddress);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read the detail views stay empty and mPhone stays null, so every
                // contact button keeps doing nothing.
                Toast.makeText(SellerDetailActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhone == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call itself, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
                // finish() closes this screen directly, without going through onBackPressed, so
                // the interstitial is not offered on this path.
                finish();
            }
        });
        s_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhone == null) {
                    return;
                }
                // The WhatsApp package is checked first so that the send link is only fired when
                // the app is present.
                boolean isInstalled=appInstalledOrNot("com.whatsapp");
                if(isInstalled) {
                    // mPhone is appended exactly as stored in phone_No, with no reformatting, so
                    // the link carries whatever format the seller entered.
                    String url = "https://api.whatsapp.com/send?phone="+mPhone ;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                else{
                    // When the package lookup fails, a dialog replaces the link and the screen
                    // stays open.
                    new SweetAlertDialog(SellerDetailActivity.this)
                            .setTitleText("Whatsapp not installed on your device.")
                            .show();
                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View view) {
                if (mPhone == null) {
                    return;
                }
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("smsto:"));
                // Intent.setType clears the data set just before it, which is what the IntentReset
                // suppression covers. The composer is therefore picked by the MIME type alone, and
                // the number travels in the "address" extra.
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", mPhone);
                // The screen is closed only after the composer actually starts. If no app handles
                // the intent, a toast is shown and the screen stays open.
                try {
                    startActivity(sendIntent);
                    finish();
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(SellerDetailActivity.this, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Reports whether a package is present by asking PackageManager for its info. A
     * NameNotFoundException means it is absent, and any returned info counts as present; the
     * GET_ACTIVITIES flag only changes what info comes back, which is discarded.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    @Override
    public void onBackPressed() {
        // interstitialAd is created in onCreate through loadInsAd. A loaded ad is shown before
        // super.onBackPressed() finishes the activity.
        if (interstitialAd!=null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
    private void loadInsAd(){
        // A fresh interstitial is requested on every onCreate.
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Every callback is empty, so the only way the rest of the class learns the load result is
        // isAdLoaded() in onBackPressed.
        InterstitialAdListener listener = new InterstitialAdListener() {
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

        // Loading is asynchronous. If the user presses back before it finishes, no ad is shown.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }
}
