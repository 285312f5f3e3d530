/*
 * Loads the bikes that belong to one seller phone into a single-column list backed by
 * MyBikeAdapter. A Firebase query on Bikes, ordered by sellerPhone_No and restricted with
 * equalTo(mPhone), feeds mQueryEventListener. On each delivery the listener rebuilds mBikeList,
 * the same list object the adapter holds. A progress dialog blocks the screen until the first
 * result or error arrives.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bikes under Bikes whose sellerPhone_No equals the "phone" extra, and updates live
 * until the screen is destroyed.
 */
public class SpecificBikeData extends AppCompatActivity {
    RecyclerView mRecyclerView;
    List<BikeModel> mBikeList;
    MyBikeAdapter myBikeAdapter;
    SweetAlertDialog pDialog;
    private DatabaseReference mRef;
    /**
     * The listener is kept in a field so that onDestroy can pass the same instance to
     * removeEventListener.
     */
    private ValueEventListener mQueryEventListener;
    /**
     * mPhone comes from the "phone" extra and stays null when the intent has no extras.
     */
    String mPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_bike_data);
        getSupportActionBar().setTitle("Your Upload");
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            mPhone = bundle.getString("phone");
        }
        mRecyclerView = findViewById(R.id.bike_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        pDialog = new SweetAlertDialog(SpecificBikeData.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Bikes...");
        // With cancelable set to false, only onDataChange or onCancelled can close the dialog, and
        // the user cannot dismiss it.
        pDialog.setCancelable(false);
        mBikeList = new ArrayList<>();
        myBikeAdapter = new MyBikeAdapter(SpecificBikeData.this,mBikeList);
        mRecyclerView.setAdapter(myBikeAdapter);
        mRef = FirebaseDatabase.getInstance().getReference().child("Bikes");
        pDialog.show();
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each delivery carries the whole matching set, so the list is emptied before it
                // is refilled to avoid duplicates.
                mBikeList.clear();
                if (snapshot.exists()){
                    for (DataSnapshot itemSnapshot:snapshot.getChildren()){
                        BikeModel bikeModel=itemSnapshot.getValue(BikeModel.class);
                        // The child key is not part of the stored values, so it is copied from the
                        // snapshot onto the model.
                        bikeModel.setBikekey(itemSnapshot.getKey());
                        mBikeList.add(bikeModel);
                    }
                    myBikeAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }else {
                    pDialog.dismiss();
                    // With no matching bikes, the list is cleared and only a toast reports it.
                    Toast.makeText(SpecificBikeData.this, "No Record Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On error the dialog is closed without any message, and the list keeps whatever
                // it held before.
                pDialog.dismiss();
            }
        };
        // equalTo compares the stored value exactly, with no normalisation, so a number saved as
        // "+92300..." does not match an extra of "0300...".
        Query myQuery = mRef.orderByChild("sellerPhone_No")
                .equalTo(mPhone);
        myQuery.addValueEventListener(mQueryEventListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRef.removeEventListener(mQueryEventListener);
    }
}
