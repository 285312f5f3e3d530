/*
 * Lists a mechanic's own profiles by querying MechanicProfile on mechanic_phone for the phone
 * number taken from the intent. A ValueEventListener rebuilds mMechanicList from each snapshot and
 * notifies MechanicAdapter, which was given that same list object. A non-cancelable progress
 * dialog stays up until the first answer or a cancellation. The listener is removed in onDestroy.
 */
package com.soltetra.bikeservices.MechanicPackage;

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
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the profiles under MechanicProfile whose mechanic_phone equals the "phone" extra, with
 * their performance, update and delete buttons, and updates live while the screen is open.
 */
public class DisplayMechanicData extends AppCompatActivity {
    RecyclerView mRecyclerView;
    /**
     * Handed to MechanicAdapter at creation, then only cleared and refilled in place and never
     * reassigned.
     */
    List<MechanicModelClass> mMechanicList;
    MechanicAdapter mechanicAdapter;
    SweetAlertDialog pDialog;
    private DatabaseReference mRef;
    /**
     * Kept in a field so onDestroy can remove the exact listener that was registered.
     */
    private ValueEventListener mQueryEventListener;
    String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_mechanic_data);
        getSupportActionBar().setTitle("Your Profile");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhone = bundle.getString("phone");
        }
        mRecyclerView = findViewById(R.id.mechanic_recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        pDialog = new SweetAlertDialog(DisplayMechanicData.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Profile...");
        // Because it cannot be cancelled, the dialog closes only from the listener's onDataChange
        // or onCancelled.
        pDialog.setCancelable(false);
        mMechanicList = new ArrayList<>();
        mechanicAdapter = new MechanicAdapter(DisplayMechanicData.this, mMechanicList);
        mRecyclerView.setAdapter(mechanicAdapter);
        mRef = FirebaseDatabase.getInstance().getReference("MechanicProfile");
        pDialog.show();
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first means each change delivers the full matching set again, so rows
                // never repeat across updates, and deleting the last profile empties the list.
                mMechanicList.clear();
                if (snapshot.exists()) {
                    for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                        MechanicModelClass mechanic = itemSnapshot.getValue(MechanicModelClass.class);
                        // MechanicAdapter's delete and update act on this key.
                        mechanic.setMechanic_key(itemSnapshot.getKey());
                        mMechanicList.add(mechanic);
                    }
                    pDialog.dismiss();
                } else {
                    // This toast appears on every update that finds no match, including after the
                    // last profile is deleted.
                    pDialog.dismiss();
                    Toast.makeText(DisplayMechanicData.this, "No Record Found", Toast.LENGTH_SHORT).show();
                }
                mechanicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                pDialog.dismiss();
            }
        };
        // mechanic_phone is compared with mPhone as an exact string, so a number stored in another
        // format does not match.
        mRef.orderByChild("mechanic_phone").equalTo(mPhone).addValueEventListener(mQueryEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRef.removeEventListener(mQueryEventListener);
    }
}
