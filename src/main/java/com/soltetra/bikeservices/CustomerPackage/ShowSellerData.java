/*
 * Lists every entry under SpareParts and filters the list by spare-part name as the user types. A
 * persistent Firebase listener rebuilds mSellerList, which is the same list object handed to
 * SellerAdapter, so notifyDataSetChanged shows the new contents. The search box builds a filtered
 * copy from that full list and hands it to the adapter. A progress dialog covers the wait until
 * the first result or error.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class ShowSellerData extends AppCompatActivity {
    RecyclerView mRecyclerView;
    private DatabaseReference mRef;
    private ValueEventListener eventListener;
    /**
     * mSellerList is shared by reference with the adapter and holds every child from the latest
     * snapshot. filter reads from it and never removes anything from it.
     */
    List<SellerModel> mSellerList;
    SellerAdapter sellerAdapter;
    SweetAlertDialog pDialog;
    FloatingActionButton floatingActionButton;
    EditText txt_Search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_seller_data);
        txt_Search = findViewById(R.id.txt_search_text);
        getSupportActionBar().setTitle("Spare Parts Details");
        mRecyclerView = findViewById(R.id.Seller_recyclerView);
        // A span count of 1 lays the cards out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        pDialog = new SweetAlertDialog(ShowSellerData.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Spare Parts...");
        // With cancelable set to true, the user can dismiss the loading dialog with back while the
        // listener keeps waiting for data.
        pDialog.setCancelable(true);
        mSellerList = new ArrayList<>();
        sellerAdapter = new SellerAdapter(ShowSellerData.this,mSellerList);
        mRecyclerView.setAdapter(sellerAdapter);
        mRef = FirebaseDatabase.getInstance().getReference().child("SpareParts");
        pDialog.show();
        // This listener fires once with the current data and again on every change under
        // SpareParts, until onDestroy removes it. Clearing the list first keeps each rebuild from
        // adding duplicates.
        eventListener = mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mSellerList.clear();
                if (snapshot.exists()){
                    for (DataSnapshot itemSnapshot:snapshot.getChildren()){
                        // A snapshot key is not among its own values, so the generated child key
                        // is copied onto each model separately.
                        SellerModel sellerModel=itemSnapshot.getValue(SellerModel.class);
                        sellerModel.setKey(itemSnapshot.getKey());
                        mSellerList.add(sellerModel);
                    }
                    sellerAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }else {
                    pDialog.dismiss();
                    new SweetAlertDialog(ShowSellerData.this)
                            .setTitleText("No Record Found")
                            .show();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                pDialog.dismiss();
                Toast.makeText(ShowSellerData.this, "Network Error", Toast.LENGTH_SHORT).show();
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
                filter(s.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops Firebase from delivering further updates into this screen's
        // list and dialogs once it is gone.
        mRef.removeEventListener(eventListener);
    }

    /**
     * Matches are case-insensitive substrings of the spare-part name. For example, typing "BRAKE"
     * keeps "Brake pad" and "Disc brake". An empty search text is contained in every name, so the
     * full list is passed back.
     */
    private void filter(String text){
        ArrayList<SellerModel> filteredSpList = new ArrayList<>();
        for (SellerModel item : mSellerList){
            // Both sides are lower-cased with the default locale before the comparison.
            if (item.getSparePart_Name().toLowerCase().contains(text.toLowerCase())){
                filteredSpList.add(item);
            }
        }
        // The adapter receives a new list on every keystroke, while mSellerList itself is left
        // untouched.
        sellerAdapter.FilteredListOfSparePart(filteredSpList);
    }
}
