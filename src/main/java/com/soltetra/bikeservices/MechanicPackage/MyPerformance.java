/*
 * Shows a mechanic's average ratings in three categories: time, quality of work and problem
 * solving. Each category is read from its own Realtime Database node only when the user taps its
 * label. The mechanic is picked by the "phone" intent extra, which each query matches against the
 * "phone" child of every rating record. A tap shows a progress dialog and waits five seconds on
 * the shared handler; it then reads the node once, averages the ratings and writes the count, a
 * percentage of a five-star maximum and the bar value. A banner ad and an interstitial are loaded
 * at start-up, the interstitial is shown on back press, and onDestroy releases both and drops
 * pending delayed reads.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class MyPerformance extends AppCompatActivity {
    RatingBar timeRating;
    RatingBar qualityRating;
    RatingBar problemRating;
    TextView time_no;
    TextView quality_no;
    TextView problem_no;
    TextView time_no_per;
    TextView quality_no_per;
    TextView problem_no_per;
    TextView tv_time;
    TextView tv_quality;
    TextView tv_problemSolver;
    /**
     * Set from the launching intent's extras; if the activity starts without extras it stays null
     * and all three queries still run with it.
     */
    String phone;

    /**
     * Shared by the three tap handlers: each tap builds a new dialog into this field, and every
     * listener dismisses whatever dialog the field holds when its data arrives.
     */
    SweetAlertDialog pDialog;

    //Firebase
    private DatabaseReference mRef;
    /**
     * Overwritten by every delayed run, so it holds only the most recently created listener.
     */
    private ValueEventListener mQueryEventListener;

    /**
     * All three category listeners append the records they read to this one list, tagged with
     * their database keys.
     */
    List<RatingModelClass> ratingModelClassList;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Created during field initialisation on the main thread, so the delayed runnables posted to
     * it run on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance);

        getSupportActionBar().setTitle("Mechanic Performance");

        // The Audience Network SDK is initialised before any ad object is created from it.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        // The banner is attached to the layout's container before loading so it can appear in
        // place once the ad arrives.
        adContainer.addView(adView);
        adView.loadAd();

        // The interstitial starts loading here so it has the whole visit to be ready before back
        // is pressed.
        loadInsAd();

        timeRating = findViewById(R.id.time_ratingBar);
        qualityRating = findViewById(R.id.quality_of_work_ratingBar);
        problemRating = findViewById(R.id.problem_ratingBar);

        time_no = findViewById(R.id.time_no_of_rater);
        quality_no = findViewById(R.id.quality_no_of_rater);
        problem_no = findViewById(R.id.problem_solver_no_of_rater);

        time_no_per = findViewById(R.id.time_no_of_rater_percentage);
        quality_no_per = findViewById(R.id.quality_no_of_rater_percentage);
        problem_no_per = findViewById(R.id.problem_solver_no_of_rater_percentage);

        tv_time = findViewById(R.id.time);
        tv_quality = findViewById(R.id.quality);
        tv_problemSolver = findViewById(R.id.problem);

        ratingModelClassList = new ArrayList<>();



        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            phone = bundle.getString("phone");
        }

        // Tap handler for the time rating; the quality and problem-solver handlers below follow
        // the same steps against their own node and views.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("TimeRating");



                pDialog = new SweetAlertDialog(MyPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Please wait...");
                // Cancelable, so the user can close the spinner during the wait; the delayed read
                // still runs and its listener still updates the views.
                pDialog.setCancelable(true);
                pDialog.show();


                // The query starts only after this 5000 ms delay, so results appear no sooner than
                // five seconds after the tap.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        mQueryEventListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Running total and record count for this read; the average is
                                // their ratio.
                                float sum=0;
                                int no=0;
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    RatingModelClass ratingModelClass = snapshot.getValue(RatingModelClass.class);
                                    // Each record keeps its database push key alongside its
                                    // fields.
                                    ratingModelClass.setRatingKey(snapshot.getKey());

                                    float rating = ratingModelClass.getRating();
                                    no = no+1;
                                    sum = sum+rating;

                                    ratingModelClassList.add(ratingModelClass);


                                }

                                pDialog.dismiss();

                                // no ratings yet: show 0 instead of NaN
                                float avg = no == 0 ? 0 : sum/no;
                                // Example: two records rated 4 and 5 give no = 2 and avg = 4.5, so
                                // the count shows "2" and the percentage is 100*4.5/5 = 90.0,
                                // shown as "90.0%" because the float is concatenated directly.
                                time_no.setText(no+"");
                                time_no_per.setText((100*avg)/5+"%");

                                // The bar receives the raw average, which the percentage above
                                // treats as out of five stars.
                                timeRating.setRating(avg);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Reached when the read is refused or fails; the count, percentage
                                // and bar keep their earlier values.
                                Toast.makeText(MyPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
                            }
                        };
                        // Read once per tap, so no listener stays attached or piles up. Each run
                        // recomputes sum and no from zero because they are locals.
                        ref.orderByChild("phone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);

                    }
                }, 5000);


            }
        });


        // Same flow as the time handler, reading "QualityRating" and filling the quality count,
        // percentage and bar.
        tv_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("QualityRating");



                pDialog = new SweetAlertDialog(MyPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Please wait...");
                pDialog.setCancelable(true);
                pDialog.show();

                handler.postDelayed(new Runnable() {
                    public void run() {

                        mQueryEventListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                float sum=0;
                                int no=0;
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    RatingModelClass ratingModelClass = snapshot.getValue(RatingModelClass.class);
                                    ratingModelClass.setRatingKey(snapshot.getKey());

                                    float rating = ratingModelClass.getRating();
                                    no = no+1;
                                    sum = sum+rating;

                                    ratingModelClassList.add(ratingModelClass);


                                }

                                pDialog.dismiss();

                                // no ratings yet: show 0 instead of NaN
                                float avg = no == 0 ? 0 : sum/no;
                                // Same arithmetic as the time category: two ratings of 3 and 4
                                // give "2" and 100*3.5/5 = "70.0%".
                                quality_no.setText(no+"");
                                quality_no_per.setText((100*avg)/5+"%");

                                qualityRating.setRating(avg);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(MyPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
                            }
                        };
                        // Single read per tap, as for the time rating.
                        ref.orderByChild("phone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);

                    }
                }, 5000);

            }
        });


        // Same flow again, reading "ProblemSolverRating" and filling the problem-solver views.
        tv_problemSolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("ProblemSolverRating");



                pDialog = new SweetAlertDialog(MyPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Please wait...");
                pDialog.setCancelable(true);
                pDialog.show();

                handler.postDelayed(new Runnable() {
                    public void run() {

                        mQueryEventListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                float sum=0;
                                int no=0;
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    RatingModelClass ratingModelClass = snapshot.getValue(RatingModelClass.class);
                                    ratingModelClass.setRatingKey(snapshot.getKey());

                                    float rating = ratingModelClass.getRating();
                                    no = no+1;
                                    sum = sum+rating;

                                    ratingModelClassList.add(ratingModelClass);


                                }

                                pDialog.dismiss();

                                // no ratings yet: show 0 instead of NaN
                                float avg = no == 0 ? 0 : sum/no;
                                problem_no.setText(no+"");
                                // With one rating of 5 this shows "1" and 100*5/5 = "100.0%".
                                problem_no_per.setText((100*avg)/5+"%");

                                problemRating.setRating(avg);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(MyPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
                            }
                        };
                        // Single read per tap, as for the other two categories.
                        ref.orderByChild("phone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);

                    }
                }, 5000);


            }
        });

    }
    /**
     * Shows the interstitial whenever the object exists, without checking that it finished
     * loading, then lets the default back handling close the activity.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Clearing the handler removes any runnable still waiting out its five seconds, so no query
     * starts after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        interstitialAd.destroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the interstitial and starts its load with a listener attached through the load
     * config; each callback is empty, so load results, errors and clicks cause no action here.
     */
    private void loadInsAd(){
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Set the AdListener
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad is ready to be displayed!

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression
            }
        };

        // Now add the listener to InterstitialAd
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(adListener).build();
        interstitialAd.loadAd(loadAdConfig);
    }
}
