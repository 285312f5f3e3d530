/*
 * Shows one mechanic's profile and gives the user ways to reach that mechanic. It first fills the
 * text fields from the launching intent's extras, then reads the mechanic's stored record once and
 * refreshes part of the screen from it. The phone string taken from the extras is shared by every
 * button: dial, SMS, the messaging-app link, the performance screen and the feedback flow. Both
 * ads are created in onCreate, the interstitial is shown on back press, and both ads are released
 * in onDestroy.
 */
package com.soltetra.bikeservices.MechanicPackage;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.PhoneAuthentication;
import com.soltetra.bikeservices.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class DisplayMechanicProfile extends AppCompatActivity {
    CircularImageView circularImageView;
    ImageView mw_img;
    TextView m_name, m_phone, m_experience, m_shop_name, m_CityName;

    Button call, send_message, performance, feedback;

    /**
     * Copied from the phone field after the extras are applied, so it holds the "m_phone" extra as
     * text. It stays null when the activity was started without extras.
     */
    String phone;
    String mPhone;

    /////////// Rating//////////////
    List<RatingModelClass> ratingModelClassList;
    private ValueEventListener mQueryEventListener;

  private DatabaseReference mRef;
  /**
   * Push key of the mechanic's record, taken from the "m_key" extra and used as the child path
   * under MechanicProfile.
   */
  String key;

  /////////// auth//////////////////
    FirebaseAuth mAuth;

    String imageUri;

    ////////ads///////////////////
    private AdView adView;

    // add interstitial ads
    private InterstitialAd interstitialAd;
    /**
     * The order of work here is ads first, then view lookups, then extras, then one database read,
     * then the click handlers. The handlers read phone only when clicked, so they see the value
     * set from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_mechanic_profile);
        getSupportActionBar().setTitle("Mechanic Profile");

        // ads
        AudienceNetworkAds.initialize(this);
        // The SDK is initialized on the line above before this banner is created. The banner is
        // added to banner_container before loadAd, so it appears in place once filled.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout llayout = findViewById(R.id.banner_container);
        llayout.addView(adView);
        adView.loadAd();

        // The interstitial starts loading now so that onBackPressed has an object to show.
        loadInsAd();



        mw_img=findViewById(R.id.mw_img);
        m_name=findViewById(R.id.t_m_name);
        m_phone=findViewById(R.id.t_m_phone);
        m_experience=findViewById(R.id.t_m_experience);
        m_shop_name=findViewById(R.id.t_m_shop_name);
        m_CityName=findViewById(R.id.t_m_city);

        call=findViewById(R.id.btn_m_call);
        send_message=findViewById(R.id.btn_m_send_message);
        performance=findViewById(R.id.btn_performance);
        feedback=findViewById(R.id.btn_GiveFeedback);

        ratingModelClassList=new ArrayList<>();

        // The extras used are m_name, m_phone, m_ex, m_sn, ct and m_key. With no extras, the
        // fields keep their layout text and both phone and key stay null.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            m_name.setText(bundle.getString("m_name"));
            m_phone.setText(bundle.getString("m_phone"));
            m_experience.setText(bundle.getString("m_ex"));
            m_shop_name.setText(bundle.getString("m_sn"));
            m_CityName.setText(bundle.getString("ct"));

            phone=m_phone.getText().toString();
            key=bundle.getString("m_key");
        }


        mRef= FirebaseDatabase.getInstance().getReference("MechanicProfile").child(key);
        // A single-value read fetches the record once and does not stay attached, so later edits
        // in the database do not refresh this screen.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String m_exp= dataSnapshot.child("mechanic_experience").getValue(String.class);
                String m_sName= dataSnapshot.child("mechanic_shop_name").getValue(String.class);
                String m_city= dataSnapshot.child("mechanic_city").getValue(String.class);


                // The database values replace the extras for experience, shop name and city only,
                // and a missing value shows nothing. Name and phone stay as passed in.
                m_experience.setText(m_exp);
                m_shop_name.setText(m_sName);
                m_CityName.setText(m_city);
            }

            // On a failed read nothing happens, and the values from the extras stay on screen.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        performance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DisplayMechanicProfile.this, MyPerformance.class)
                        .putExtra("phone",phone));
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback goes through PhoneAuthentication. It carries "f" set to "feedback",
                // empty "m", "s" and "c", and the mechanic's phone.
                startActivity(new Intent(DisplayMechanicProfile.this, PhoneAuthentication.class)
                        .putExtra("f","feedback")
                        .putExtra("m","")
                        .putExtra("s","")
                        .putExtra("c","")
                        .putExtra("phone",phone));
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // finish() then closes this profile, so leaving the dialer returns to the screen
                // before it.
                Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(in);
                finish();
            }
        });
        mw_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is checked first. When it is absent, a dialog is shown instead of
                // starting an intent that may find no handler.
                if(appInstalledOrNot("com.whatsapp"))
                {
                    // The phone is appended unchanged as the query value of the link.
                    String smsNumber = "https://api.whatsapp.com/send?phone="+phone;
                    Intent in =new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(smsNumber));
                    startActivity(in);
                }
                else
                {
                    new SweetAlertDialog(DisplayMechanicProfile.this)
                            .setTitleText("Whatsapp not installed on your device.")
                            .show();

                }
            }
        });

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("smsto:"));
                // Intent.setType clears the data set on the line above, so the recipient reaches
                // the messaging app only through the "address" extra.
                in.setType("vnd.android-dir/mms-sms");
                in.putExtra("address",phone);
                // When no app handles the intent, startActivity throws ActivityNotFoundException.
                // The catch shows a toast and leaves this screen open, because finish() runs only
                // after a successful start.
                try {
                    startActivity(in);
                    finish();
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(DisplayMechanicProfile.this, "SMS failed, please try again later.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Returns true when PackageManager can return package info for the name, and false when it
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager=getPackageManager();
        boolean app_installed=false;
        try {
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            app_installed=true;
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            app_installed=false;
        }
        return app_installed;
    }

    /**
     * The interstitial is shown first, then super.onBackPressed() closes the activity.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd != null){
            interstitialAd.show();
        }

        super.onBackPressed();
    }

    private void loadInsAd() {
        // Every listener callback below is empty, so load success, errors, clicks and dismissal
        // have no effect here.
        this.interstitialAd = new InterstitialAd(this,"YOUR_INTERSTITIAL_PLACEMENT_ID");

        InterstitialAdListener interstitialAdListener= new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before the activity is torn down.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }



}
