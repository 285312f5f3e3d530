/*
 * Lists the SpareParts records whose phone_No matches the phone passed in as an extra, and narrows
 * them by part name as the user types. A live query listener rebuilds mSellerList on each change
 * and re-applies the current search text through filter. filter hands SellerAdapter a new filtered
 * list, and the adapter keeps that list rather than mSellerList, so every display update goes
 * through filter. onDestroy detaches the listener.
 */
package com.soltetra.bikeservices.SellerPackage;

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

public class DisplaySellerData extends AppCompatActivity {
    RecyclerView mRecyclerView;
    EditText txt_Search,txt_phone;
    SellerAdapter sellerAdapter;
    List<SellerModelClass> mSellerList;
    SweetAlertDialog pDialog;
    private DatabaseReference mRef;
    /**
     * Phone number from the "phone" extra; it is the value the query matches on, and it stays null
     * when there are no extras.
     */
    String mPhone;

    private ValueEventListener mQueryEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_seller_data);
        getSupportActionBar().setTitle("Your Uploads");
        txt_Search=findViewById(R.id.txt_search_text);


        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            mPhone=extras.getString("phone");
        }

        mRecyclerView=findViewById(R.id.Seller_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Built once and shown before the query starts; both onDataChange and onCancelled dismiss
        // it.
        pDialog=new SweetAlertDialog(DisplaySellerData.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Spare Parts...");
        pDialog.setCancelable(false);

        mSellerList=new ArrayList<>();
        // The adapter starts on mSellerList itself; the first filter call replaces that with a
        // separate list.
        sellerAdapter=new SellerAdapter(this,mSellerList);
        mRecyclerView.setAdapter(sellerAdapter);

        mRef= FirebaseDatabase.getInstance().getReference("SpareParts");
        pDialog.show();

        //set results from firebase
        mQueryEventListener=new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each delivery replaces the list rather than appending to it,
                // since the listener fires on every change.
                mSellerList.clear();
                if (dataSnapshot.exists()) {

                    for (DataSnapshot DS : dataSnapshot.getChildren()) {
                        SellerModelClass sellerModelClass = DS.getValue(SellerModelClass.class);
                        // The push key is not stored in the record's fields, so it is attached
                        // here for the detail and location screens.
                        sellerModelClass.setKey(DS.getKey());
                        mSellerList.add(sellerModelClass);

                    }
                    // Shows the new result through the search text still typed.
                    filter(txt_Search.getText().toString());
                    pDialog.dismiss();
                } else {
                    // With no matches, filter runs over the now-empty list so stale rows
                    // disappear, and a dialog reports that nothing was found.
                    filter(txt_Search.getText().toString());
                    pDialog.dismiss();
                    new SweetAlertDialog(DisplaySellerData.this).setTitleText("No Record Found")
                            .show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                pDialog.dismiss();
            }
        };
        // Only children whose phone_No equals mPhone are delivered to the listener.
        mRef.orderByChild("phone_No").equalTo(mPhone).addValueEventListener(mQueryEventListener);

        //search spare parts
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
    //for search seller records when text will change
    private void filter(String Text) {
        ArrayList<SellerModelClass> filterList = new ArrayList<>();

        for (SellerModelClass SMC : mSellerList) {
            // Case-insensitive substring match on the part name; for example, "brake" matches
            // "Front Brake Pad", and empty search text matches every item.
            if (SMC.getSparePart_Name().toLowerCase().contains(Text.toLowerCase())) {
                filterList.add(SMC);
            }
        }
        sellerAdapter.FilteredList(filterList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener the query used so it stops updating this finished activity.
        mRef.removeEventListener(mQueryEventListener);
    }
}
