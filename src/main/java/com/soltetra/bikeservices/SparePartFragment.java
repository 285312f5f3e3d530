/*
 * Lists spare-part sellers from the Firebase "SpareParts" node in a two-column grid and narrows
 * them by part name or city text. onCreate shows a progress dialog and, after a delay, registers a
 * live listener that rebuilds mSellerList on every change. onCreateView builds the list and
 * adapter that the listener fills, plus two text watchers that feed the filter methods. onDestroy
 * drops both the pending delayed task and the listener registration.
 */
package com.soltetra.bikeservices;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.CustomerPackage.SellerAdapter;
import com.soltetra.bikeservices.CustomerPackage.SellerModel;

import java.util.ArrayList;
import java.util.List;

public class SparePartFragment extends Fragment {

    /**
     * Null until the delayed runnable registers the listener, which is why onDestroy checks it
     * before removing.
     */
    private ValueEventListener eventListener;
    EditText txt_Search, byCity;
    RecyclerView mRecyclerView;
    List<SellerModel> mSellerList;
    SellerAdapter sellerAdapter;
    View v;
    private DatabaseReference mRef;
    SweetAlertDialog pDialog;
    /**
     * Holds the delayed registration so onDestroy can cancel it if the fragment goes before the
     * delay ends.
     */
    Handler handler = new Handler();



    public SparePartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_spare_part, container, false);

        txt_Search = v.findViewById(R.id.fs_txt_search_text);
        byCity = v.findViewById(R.id.fs_txt_city);
        mRecyclerView = v.findViewById(R.id.Seller_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // mSellerList always holds the full loaded data. The adapter shares this list, so
        // notifyDataSetChanged shows reloads, while filters hand the adapter separate lists.
        mSellerList = new ArrayList<>();

        sellerAdapter = new SellerAdapter(getContext(), mSellerList);
        mRecyclerView.setAdapter(sellerAdapter);

        txt_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Refilters on every edit, including deletions.
                filter(s.toString());
            }
        });
        byCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                filterCity(s.toString());

            }
        });

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Spare Parts...");
        pDialog.setCancelable(false);
        mRef = FirebaseDatabase.getInstance().getReference("SpareParts");

        pDialog.show();

        // Registration waits 5000 ms while the progress dialog shows. By then onCreateView has
        // created mSellerList and sellerAdapter, which the listener uses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // addValueEventListener fires again on every change under "SpareParts". The
                // registration is kept in eventListener, which onDestroy removes.
                eventListener = mRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Clearing first makes each update replace the list rather than append
                        // duplicates of children already loaded.
                        mSellerList.clear();
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                                SellerModel sellerModel = postSnapShot.getValue(SellerModel.class);
                                // The child's database key is not part of its stored value, so it
                                // is copied onto the model here.
                                sellerModel.setKey(postSnapShot.getKey());

                                mSellerList.add(sellerModel);
                            }

                            sellerAdapter.notifyDataSetChanged();
                            pDialog.dismiss();

                        } else {
                            // The list was cleared above, so notifying shows an empty grid before
                            // the alert.
                            sellerAdapter.notifyDataSetChanged();
                            pDialog.dismiss();
                            new SweetAlertDialog(getContext()).setTitleText("No Record Found").show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        // On cancellation only the dialog is closed; the list keeps whatever it
                        // last loaded.
                        pDialog.dismiss();
                    }
                });

            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so the listener is never
        // registered after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (eventListener != null) {
            mRef.removeEventListener(eventListener);
        }
    }
    /**
     * Case-insensitive substring match on the part name over the full list. For example, "Brake"
     * matches "rear brake pad". Empty text matches every item, so clearing the box restores the
     * whole grid; mSellerList itself is never changed.
     */
    private void filter(String text) {
        ArrayList<SellerModel> filteredList = new ArrayList<>();

        for (SellerModel item : mSellerList) {
            if (item.getSparePart_Name().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        sellerAdapter.FilteredListOfSparePart(filteredList);
    }

    /**
     * Same match on the address. Both filters start from the full list, so the box edited last
     * decides what shows; the two are not combined.
     */
    private void filterCity(String text) {
        ArrayList<SellerModel> filteredList = new ArrayList<>();

        for (SellerModel item : mSellerList) {
            if (item.getAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        sellerAdapter.FilteredListOfSparePart(filteredList);
    }

}
