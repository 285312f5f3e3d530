/*
 * Lets a signed-in user rate a mechanic on three separate scores: time, quality of work and
 * problem solving. The mechanic's phone arrives as the "phone" intent extra. Each score has its
 * own RatingBar, whose listener only records that a value was picked, and its own button. The
 * button reads the current user's phone and runs a one-shot query on the matching database node:
 * TimeRating, QualityRating or ProblemSolverRating. Only when that query finds no earlier entry
 * for this phone does the matching *RatingFun method run; it refuses self-rating, requires a
 * picked value and pushes a new RatingModelClass record. A banner and an interstitial ad are
 * loaded in onCreate and released in onDestroy.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.HomeNavigationDrawer;
import com.soltetra.bikeservices.MechanicPackage.RatingModelClass;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class MechanicPerformance extends AppCompatActivity {
    Button timeGiveRating, qualityGiveRating, problemGiveRating;
    RatingBar timeRating, qualityRating, problemRating;
    /**
     * Shared by all three bars. It holds the value of whichever bar changed last; each save
     * button writes its own bar's rating.
     */
    float Rating;
    /**
     * Set by the time and quality bars' listeners once a value has been picked. The matching
     * *RatingFun will not save while its flag is false. Java starts both at false, the same start
     * value pCheck gets explicitly.
     */
    boolean tCheck, qCheck;
    SweetAlertDialog pDialog;
    /**
     * Each record read back by a check query is appended here, with its database key attached.
     */
    List<RatingModelClass> ratingModelClassList;
    /**
     * rating receives the score of the last record a check query reads back.
     */
    float rating, c = 0;
    /**
     * cPhone is the signed-in rater's phone and is refreshed on every save click; phone is the
     * mechanic's phone from the launching intent. The *RatingFun methods compare the two so a
     * mechanic cannot rate themselves.
     */
    String cPhone, phone;
    FirebaseAuth mAuth;
    private DatabaseReference mRef;
    boolean checkTime = true;
    boolean pCheck = false;
    private AdView adView;
    /**
     * Holds the listener of the most recent check query; each save click replaces it.
     */
    private ValueEventListener mQueryEventListener;
    /**
     * Created and loading from loadInsAd in onCreate, shown in onBackPressed and destroyed in
     * onDestroy.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_performance);

        // The Audience Network SDK is initialised before the banner is built, added to
        // banner_container and loaded.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        loadInsAd();

        timeGiveRating = findViewById(R.id.bt_timeRating);
        qualityGiveRating = findViewById(R.id.bt_qualityRating);
        problemGiveRating = findViewById(R.id.bt_problemRating);
        timeRating = findViewById(R.id.time_ratingBar);
        qualityRating = findViewById(R.id.quality_of_work_ratingBar);
        problemRating = findViewById(R.id.problem_ratingBar);
        ratingModelClassList = new ArrayList<>();
        getSupportActionBar().setTitle("Give Feedback");
        mAuth = FirebaseAuth.getInstance();


        // The mechanic being rated is known only through this extra, so callers must pass it under
        // "phone" for the *RatingFun comparisons to work.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
        }

        // Only marks that the time bar has a value. The save path reads timeRating.getRating()
        // directly. The flag is set whatever the third argument, whether the user made the change,
        // says.
        timeRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float p, boolean b) {
                Rating = p;
                tCheck = true;

            }
        });


        // Same as the time bar, but marks qCheck for the quality save.
        qualityRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float p, boolean b) {
                Rating = p;
                qCheck = true;

            }
        });


        // Same as the time bar, but marks pCheck for the problem-solving save.
        problemRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float p, boolean b) {
                Rating = p;
                pCheck = true;

            }
        });


        // All three save buttons work the same way. With no signed-in user, nothing happens.
        // Otherwise cPhone is refreshed from the account and the duplicate check for that button's
        // own node starts.
        timeGiveRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    cPhone = user.getPhoneNumber();
                    checkTimeRating(cPhone);

                }

            }
        });

        qualityGiveRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    cPhone = user.getPhoneNumber();
                    checkQualityRating(cPhone);

                }

            }
        });

        problemGiveRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null) {
                    cPhone = user.getPhoneNumber();
                    checkProblemRating(cPhone);

                }

            }
        });


    }

    /**
     * Queries TimeRating, once, for children whose userPhone equals the rater's phone;
     * addListenerForSingleValueEvent detaches the listener after the first result. Example: a
     * rater with two earlier entries there ends with count 2, sees the "already rated" toast, and
     * timeRatingFun is not called. With zero matches, timeRatingFun runs. The match uses the
     * rater's phone alone, so an entry for any mechanic counts.
     */
    private void checkTimeRating(String phone) {
        DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference("TimeRating");
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts matching children for this query only; it starts at zero on every result.
                int count = 0;
                for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
                    RatingModelClass ratingModelClass = postDataSnapshot.getValue(RatingModelClass.class);
                    // The push key is not part of the stored value, so it is copied in from the
                    // snapshot.
                    ratingModelClass.setRatingKey(postDataSnapshot.getKey());
                    rating = ratingModelClass.getRating();
                    ratingModelClassList.add(ratingModelClass);
                    count++;
                }

                if (count >= 1) {
                    Toast.makeText(MechanicPerformance.this, "You are Rater" + "\n" + "So, you not give rating again", Toast.LENGTH_SHORT).show();
                } else {
                    timeRatingFun();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MechanicPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
            }
        };
        // The listener is attached last; the result arrives asynchronously, after this method has
        // returned.
        ref.orderByChild("userPhone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);
    }

    /**
     * Same duplicate check as checkTimeRating, against ProblemSolverRating, ending in
     * problemRatingFun when no entry matches.
     */
    private void checkProblemRating(String phone) {
        DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference("ProblemSolverRating");
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int count = 0;
                for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
                    RatingModelClass ratingModelClass = postDataSnapshot.getValue(RatingModelClass.class);
                    ratingModelClass.setRatingKey(postDataSnapshot.getKey());
                    rating = ratingModelClass.getRating();
                    ratingModelClassList.add(ratingModelClass);
                    count++;
                }

                if (count >= 1) {
                    Toast.makeText(MechanicPerformance.this, "You are Rater" + "\n" + "So, you not give rating again", Toast.LENGTH_SHORT).show();
                } else {
                    problemRatingFun();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MechanicPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
            }
        };
        ref.orderByChild("userPhone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);
    }

    /**
     * Same duplicate check as checkTimeRating, against QualityRating, ending in qualityRatingFun
     * when no entry matches.
     */
    private void checkQualityRating(String phone) {
        DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference("QualityRating");
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int count = 0;
                for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
                    RatingModelClass ratingModelClass = postDataSnapshot.getValue(RatingModelClass.class);
                    ratingModelClass.setRatingKey(postDataSnapshot.getKey());
                    rating = ratingModelClass.getRating();
                    ratingModelClassList.add(ratingModelClass);
                    count++;
                }

                if (count >= 1) {
                    Toast.makeText(MechanicPerformance.this, "You are Rater" + "\n" + "So, you not give rating again", Toast.LENGTH_SHORT).show();
                } else {
                    qualityRatingFun();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MechanicPerformance.this, "Failed to get Rating", Toast.LENGTH_SHORT).show();
            }
        };
        ref.orderByChild("userPhone").equalTo(phone).addListenerForSingleValueEvent(mQueryEventListener);
    }


    /**
     * Reached only after checkTimeRating found no earlier entry. A cancellable progress dialog
     * appears first. Then one of three outcomes follows: a refusal when the rater is the mechanic,
     * a "Please Select Stars." prompt when the time bar was never set, or a write whose listeners
     * dismiss the dialog later.
     */
    private void timeRatingFun() {
        pDialog = new SweetAlertDialog(MechanicPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        // Example: a mechanic who opens their own page has phone equal to cPhone, so the dialog
        // closes and nothing is written.
        if (phone.equals(cPhone)) {
            pDialog.dismiss();
            new SweetAlertDialog(MechanicPerformance.this)
                    .setTitleText("You are a Mechanic\n" +
                            " So you not able to" +
                            " give rating.")
                    .show();

        } else {
            if (tCheck) {
                // Arguments are the mechanic's phone, the rater's phone and the time bar's
                // rating, in that order.
                RatingModelClass m = new RatingModelClass(phone, cPhone, timeRating.getRating());
                // push().getKey() makes a new unique, time-ordered child key, so each rating is
                // its own record rather than overwriting another. Example: a time bar at 3.5
                // stores (phone, cPhone, 3.5) under that new key.
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("TimeRating");
                ref.child(ref.push().getKey())
                        .setValue(m)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                pDialog.dismiss();
                                if (task.isSuccessful()) {
                                    // The dialog cannot be cancelled, so Ok is the only way out;
                                    // it finishes this screen and opens HomeNavigationDrawer.
                                    new TTFancyGifDialog.Builder(MechanicPerformance.this)
                                            .setTitle("Time Rating Successful.")
                                            .setPositiveBtnText("Ok")
                                            .setPositiveBtnBackground("#22b573")
                                            .isCancellable(false)
                                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                                @Override
                                                public void OnClick() {
                                                    finish();
                                                    startActivity(new Intent(MechanicPerformance.this, HomeNavigationDrawer.class));
                                                }
                                            })
                                            .build();
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(MechanicPerformance.this, "Failed to Rate" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Reached when the time bar has not changed since the activity started; the
                // progress dialog is closed without writing.
                new SweetAlertDialog(MechanicPerformance.this).setTitleText("Please Select Stars.").show();
                pDialog.dismiss();
            }

        }
    }


    /**
     * Same flow as timeRatingFun, gated by pCheck and writing to ProblemSolverRating.
     */
    private void problemRatingFun() {
        pDialog = new SweetAlertDialog(MechanicPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        if (phone.equals(cPhone)) {
            pDialog.dismiss();
            new SweetAlertDialog(MechanicPerformance.this)
                    .setTitleText("You are a Mechanic \n" +
                            "So you not able to give rating.")
                    .show();
        } else {
            if (pCheck) {

                // Saves problemRating's own value, not the shared Rating field. The mechanic's
                // phone comes first, then the rater's.
                RatingModelClass m = new RatingModelClass(phone, cPhone, problemRating.getRating());
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("ProblemSolverRating");
                ref.child(ref.push().getKey())
                        .setValue(m)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                pDialog.dismiss();
                                if (task.isSuccessful()) {
                                    new TTFancyGifDialog.Builder(MechanicPerformance.this)
                                            .setTitle("Problem Solver Rating Successful.")
                                            .setPositiveBtnText("Ok")
                                            .setPositiveBtnBackground("#22b573")
                                            .isCancellable(false)
                                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                                @Override
                                                public void OnClick() {
                                                    finish();
                                                    startActivity(new Intent(MechanicPerformance.this, HomeNavigationDrawer.class));
                                                }
                                            })
                                            .build();


                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(MechanicPerformance.this, "Failed to Rate" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });


            } else {
                new SweetAlertDialog(MechanicPerformance.this).setTitleText("Please Select Stars.").show();
                pDialog.dismiss();
            }
        }
    }


    /**
     * Same flow as timeRatingFun, gated by qCheck and writing to QualityRating.
     */
    private void qualityRatingFun() {
        pDialog = new SweetAlertDialog(MechanicPerformance.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        if (phone.equals(cPhone)) {
            pDialog.dismiss();
            new SweetAlertDialog(MechanicPerformance.this)
                    .setTitleText("You are a Mechanic \n" +
                            "So you not able to give rating.")
                    .show();
        } else {
            if (qCheck) {
                // Saves qualityRating's own value. Example: four stars stores (phone, cPhone, 4.0)
                // under a fresh push key.
                RatingModelClass m = new RatingModelClass(phone, cPhone, qualityRating.getRating());
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("QualityRating");
                ref.child(ref.push().getKey())
                        .setValue(m)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                pDialog.dismiss();
                                if (task.isSuccessful()) {
                                    new TTFancyGifDialog.Builder(MechanicPerformance.this)
                                            .setTitle("Quality Of Work Rating Successful.")
                                            .setPositiveBtnText("Ok")
                                            .setPositiveBtnBackground("#22b573")
                                            .isCancellable(false)
                                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                                @Override
                                                public void OnClick() {
                                                    finish();
                                                    startActivity(new Intent(MechanicPerformance.this, HomeNavigationDrawer.class));
                                                }
                                            })
                                            .build();

                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(MechanicPerformance.this, "Failed to Rate" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

            } else {
                new SweetAlertDialog(MechanicPerformance.this).setTitleText("Please Select Stars.").show();
                pDialog.dismiss();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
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

    /**
     * Creates the interstitial and starts an asynchronous load; every listener callback is empty.
     * The field is assigned before loading begins, so it stays non-null from here on even if the
     * load fails.
     */
    private void loadInsAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }

}
