/*
 * Shows bike listings from the Firebase "Bikes" node in a two-column grid and narrows them by
 * name, city or model as the user types or taps a brand label. onCreate attaches a lasting value
 * listener that refills the shared mBikeList and notifies the adapter. The list and adapter are
 * created in onCreateView, so the listener's callback relies on the view having been built before
 * data arrives. Every filter scans the full mBikeList and hands a fresh list to the adapter's
 * FilteredList, leaving mBikeList itself intact. An interstitial ad is loaded up front, reloaded
 * after each dismissal, and shown before the nearby-mechanic map opens; onDestroy detaches the
 * database listener.
 */
package com.soltetra.bikeservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.CustomerPackage.BikeAdapter;
import com.soltetra.bikeservices.CustomerPackage.BikeModelClass;
import com.soltetra.bikeservices.MechanicPackage.AllMechanicLocations;

import java.util.ArrayList;
import java.util.List;

public class BikeFragment extends Fragment {
    RecyclerView mRecyclerView;
    Button near_Mechanic;
    EditText txt_Search,by_City,by_Model;
    TextView honda7d, honda,metro, pakhero, superhero, suzuki, hero, united, yamaha, ravi;
    View v;
    private DatabaseReference mRef;
    SweetAlertDialog pDialog;
    /**
     * Full, unfiltered result of the latest snapshot; onDataChange clears and refills this same
     * instance, and the adapter is built over it, so notifyDataSetChanged is enough to show new
     * data.
     */
    List<BikeModelClass> mBikeList;
    BikeAdapter bikeAdapter;
    /**
     * Kept so onDestroy can remove exactly the listener that onCreate registered.
     */
    private ValueEventListener eventListener;
    /**
     * Captured in onCreate; the mechanic button casts it to Activity to show the interstitial.
     */
    Context context;
    /**
     * Null while no ad is ready: set by a successful load, cleared after a failed load or a
     * dismissed ad, so the button's null check decides whether an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Search terms used by the brand labels; matching is a case-insensitive substring test, so
     * "Hero" also matches names containing "Pak Hero" or "Super Hero".
     */
    String sHonda7D = "Honda 7D";
    String sHonda = "Honda";
    String sMetro = "Metro";
    String sPakHero = "Pak Hero";
    String sHero = "Hero";
    String sSuzuki = "Suzuki";
    String sYamaha = "Yamaha";
    String sRavi = "Ravi";
    String sUnited = "United";
    String sSuperHero = "Super Hero";
    String[] nameArray = {
            "Select Bike Name",
            "Honda 7D",
            "Metro",
            "Honda",
            "Hero",
            "Pak Hero",
            "Suzuki",
            "Yamaha",
            "Electrical Bike",
            "Markers",
            "Ravi",
            "Safari",
            "Aan",
            "Royal Star",
            "Mehran",
            "BML",
            "Blue Star",
            "Grace",
            "Crown",
            "Star",
            "Eagle",
            "Habib",
            "Raftar",
            "King Hero",
            "Leader",
            "Super Sta",
            "Hunza",
            "Moon Star",
            "Super Powr",
            "New Asia",
            "Osaka",
            "Pak Star",
            "Sohrab",
            "Hi Speed",
            "Royal",
            "Rohi",
            "Diamond",
            "Union Star",
            "Jinan",
            "Guangta",
            "Star Asia",
            "Geo",
            "Supreme",
            "Toyo",
            "United",
            "Zxmco",
            "Guru",
            "Tez Raftar",
            "Saszgar",
            "Super",
            "Asia",
            "Unique",
            "SKM",
            "Ghani",
            "Qingqui",
            "Aiwa",
            "Sakai",
            "Shaheen",
            "City Super",
            "Unipak",
            "Asia Hero",
            "Super Speed",
            "Treet",
            "Buraq",
            "Pal Style",
            "Sonica",
            "Master",
            "Road Prince",
            "Excel",
            "Hawk",
            "Aerolite",
            "Sky Wing",
            "Captain",
            "Rockey",
            "Super Shahbaz",
            "Champion",
            "Stahlco",
            "ST-70",
            "Jan Power",
            "Challenger",
            "Crown",
            "King Rider",
            "Josh",
            "Laser",
            "Long Lif",
            "Super Hero",
            "DHL",
            "Hi-Deluxe",
            "Shahcar",
            "Rebon",
            "Eagle Star",
            "Sutlej",
            "Lucky",
            "Vicky",
            "Shine Star",
            "Gold Star",
            "Hi-Metto",
            "Fara",
            "Imperial",
            "Pak Speed",
            "NXG",
            "Stalion",
            "Classic",
            "Express",
            "Jaguar",
            "Elite",
            "Akai",
            "Royal Metro",
            "DYL Dhoo",
    };

    public BikeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.fragment_bike_fragment, container, false);
        mRecyclerView = v.findViewById(R.id.bike_recyclerView);
        near_Mechanic = v.findViewById(R.id.btn_near_mechanic);

        honda7d = v.findViewById(R.id.honda7d);
        honda = v.findViewById(R.id.honda);
        metro = v.findViewById(R.id.metro);
        pakhero = v.findViewById(R.id.pakhero);
        superhero = v.findViewById(R.id.superhero);
        suzuki = v.findViewById(R.id.suzuki);
        hero = v.findViewById(R.id.hero);
        united = v.findViewById(R.id.united);
        yamaha = v.findViewById(R.id.yamaha);
        ravi = v.findViewById(R.id.ravi);

        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mBikeList = new ArrayList<>();
        bikeAdapter = new BikeAdapter(getContext(),mBikeList);
        mRecyclerView.setAdapter(bikeAdapter);

        txt_Search = v.findViewById(R.id.txt_search_text);
        by_City = v.findViewById(R.id.txtCity);
        by_Model = v.findViewById(R.id.txtModel);

        // Only afterTextChanged does work. Each of the three boxes filters on its own field alone
        // and replaces the adapter's list, so typing a city discards any name filter applied
        // earlier.
        txt_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Reruns the name filter on every edit, always starting from the complete mBikeList
              // rather than the previous result.
              filter(s.toString());
            }
        });

        by_City.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters by the bike's city field, independent of the other two boxes.
                filterCity(s.toString());
            }
        });

        by_Model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters by the bike's model field, independent of the other two boxes.
                filterModel(s.toString());
            }
        });

        near_Mechanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the interstitial first if one is loaded, then open the mechanic map
                if (mInterstitialAd != null) {
                    // Requires the captured context to be an Activity, since show() needs one.
                    mInterstitialAd.show((Activity) context);
                    // Registered right after show(); on dismissal it opens the map, drops the used
                    // ad and starts loading the next one, so a later tap can show a fresh ad.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getContext(), AllMechanicLocations.class));
                            mInterstitialAd = null;
                            loadInsAd();

                        }
                    });
                } else {
                    // No ad is ready (still loading or failed), so the map opens immediately.
                    startActivity(new Intent(getContext(), AllMechanicLocations.class));
                }
            }
        });


        // Brand labels run the same name filter as typed text, but leave the search box contents
        // unchanged.
        honda7d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sHonda7D);
            }
        });
        honda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sHonda);
            }
        });
        metro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sMetro);
            }
        });
        hero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sHero);
            }
        });
        superhero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sSuperHero);
            }
        });
        pakhero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sPakHero);
            }
        });
        yamaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sYamaha);
            }
        });
        united.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sUnited);
            }
        });
        suzuki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sSuzuki);
            }
        });
        ravi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(sRavi);
            }
        });

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Built non-cancelable so the user can't dismiss it; only the listener's callbacks close
        // it.
        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Bikes...");
        pDialog.setCancelable(false);



        // The completion callback is empty and loadInsAd is called right away without waiting for
        // initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInsAd();

        // addValueEventListener delivers the current data once and again on every change under
        // "Bikes" until removed, so the list is rebuilt on each update.
        mRef = FirebaseDatabase.getInstance().getReference("Bikes");
        pDialog.show();
        eventListener =  mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the list rather than append to it,
                // and empties it when the node no longer exists.
                mBikeList.clear();
                if (dataSnapshot.exists()){
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Each child is deserialized into BikeModelClass and tagged with its
                        // database key via setBikekey, so later code can refer back to that
                        // record.
                        BikeModelClass bikeData = postSnapshot.getValue(BikeModelClass.class);
                        bikeData.setBikekey(postSnapshot.getKey());
                        mBikeList.add(bikeData);
                    }
                    bikeAdapter.notifyDataSetChanged();

                    pDialog.dismiss();
                }
                else {
                    // The node is absent: notify so any previously shown bikes disappear, then
                    // tell the user nothing was found.
                    bikeAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                    new SweetAlertDialog(getContext())
                            .setTitleText("No Record Found")
                            .show();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Closes the spinner so the screen isn't left blocked when the read is cancelled,
                // for example by a permission denial.
                pDialog.dismiss();
                Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks from touching the list and adapter after destruction; mRef and
        // eventListener are both set in onCreate.
        mRef.removeEventListener(eventListener);
    }

    /**
     * Collects items whose bike name contains the text, ignoring case; for example "hon" keeps
     * both "Honda 7D" and "Honda". The adapter gets the new list, and mBikeList is not modified.
     */
    private void filter(String text) {
        ArrayList<BikeModelClass> filteredList =
                new ArrayList<>();
        for (BikeModelClass item : mBikeList) {

            if (item.getBikeName().toLowerCase().contains(text.toLowerCase())) {

                filteredList.add(item);
            }
        }
        bikeAdapter.FilteredList(filteredList);
    }

    /**
     * Same approach as filter, matched against each item's city.
     */
    private void filterCity(String text) {
        ArrayList<BikeModelClass> filteredList =
                new ArrayList<>();
        for (BikeModelClass item : mBikeList) {

            if (item.getCity().toLowerCase().contains(text.toLowerCase())) {

                filteredList.add(item);
            }
        }
        bikeAdapter.FilteredList(filteredList);
    }

    /**
     * Same approach as filter, matched against each item's model.
     */
    private void filterModel(String text) {
        ArrayList<BikeModelClass> filteredList =
                new ArrayList<>();
        for (BikeModelClass item : mBikeList) {

            if (item.getBikeModel().toLowerCase().contains(text.toLowerCase())) {

                filteredList.add(item);
            }
        }
        bikeAdapter.FilteredList(filteredList);
    }

    /**
     * Asynchronous: the ad arrives later in a callback, and until then mInterstitialAd stays null
     * so the button navigates without an ad.
     */
    private void loadInsAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaving it null makes the button fall back to opening the map directly.
                        mInterstitialAd = null;
                         
                    }
                });
    }

}
