/*
 * Lists every mechanic profile stored under "MechanicProfile" in a one-column grid and narrows the
 * list by name as the user types. A value listener stays attached for the activity's lifetime; on
 * each change it clears and refills mMechanicList, tags each model with its key and notifies the
 * adapter. If the node is empty it closes the spinner and shows a "No Such Record Found" alert
 * instead. Filtering builds a separate list from mMechanicList and hands it to the adapter, so the
 * full list is kept and an empty search restores every entry.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class ShowMechanicProfiles extends AppCompatActivity{
    EditText txt_Search;
    RecyclerView mRecyclerView;
    MyMechanicAdapter mechanicAdapter;
    /**
     * Full, unfiltered set of profiles from the last snapshot; the adapter is built over this same
     * list and filtering reads from it.
     */
    List<MechanicModel> mMechanicList;


    SweetAlertDialog pDialog;

    //firebase
    private DatabaseReference mRef;
    private ValueEventListener mEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mechanic_profiles);
        getSupportActionBar().setTitle("Mechanic Profiles");

        txt_Search = findViewById(R.id.txt_search_text);
        mRecyclerView = findViewById(R.id.display_mechanic_recyclerView);
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        pDialog = new SweetAlertDialog(ShowMechanicProfiles.this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Mechanic Profiles...");
        pDialog.setCancelable(true);

        mMechanicList = new ArrayList<>();
        mechanicAdapter = new MyMechanicAdapter(this,mMechanicList);
        mRecyclerView.setAdapter(mechanicAdapter);

        mRef = FirebaseDatabase.getInstance().getReference("MechanicProfile");

        // The spinner shows until the first snapshot or a cancellation dismisses it.
        pDialog.show();
        // The listener stays attached until onDestroy, so any change under "MechanicProfile"
        // rebuilds the list.
        mEventListener = mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared before refilling so every change under the node rebuilds the list
                // instead of appending duplicates.
                mMechanicList.clear();
                if (snapshot.exists()){
                    for (DataSnapshot itemSnapshot:snapshot.getChildren()){
                        MechanicModel mechanicModel = itemSnapshot.getValue(MechanicModel.class);
                        // Keeps each profile's database key with its model.
                        mechanicModel.setMechanic_key(itemSnapshot.getKey());
                        mMechanicList.add(mechanicModel);
                    }
                    mechanicAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }else {
                    pDialog.dismiss();
                    new SweetAlertDialog(ShowMechanicProfiles.this).setTitleText("No Such Record Found").show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed or refused read the spinner is closed and the list is left as it
                // was.
                pDialog.dismiss();
            }
        });


        txt_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after each edit, using the whole current text.
                filter(s.toString());
            }
        });

    }

    /**
     * Case-insensitive substring match on the mechanic name, so "abc" keeps a name like "xABCx";
     * an empty text matches all names.
     */
    private void filter(String text) {
        ArrayList<MechanicModel> filteredList = new ArrayList<>();

        for (MechanicModel item : mMechanicList) {
            if (item.getMechanic_name().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        mechanicAdapter.mFilteredList(filteredList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRef.removeEventListener(mEventListener);
    }
}
