/*
 * Collects a mechanic's profile from a form and writes it as a new child under MechanicProfile in
 * Firebase Realtime Database, unless a profile with the signed-in user's phone number already
 * exists. onCreate fills the phone field from the current Firebase user and the coordinates from
 * intent extras. It then attaches a live query on mechanic_phone, and that query's listener counts
 * matching records into c. The upload button runs Validation, then either reports the duplicate or
 * calls UploadData, so the duplicate check depends on the query having delivered before the click.
 * onDestroy detaches the query listener.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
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
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class UploadMechanic extends AppCompatActivity {
    EditText m_name,m_phone,m_experience,m_shop_name;
    Button upload_profile;
    SweetAlertDialog pDialog;
    FirebaseDatabase database;
    DatabaseReference ref;
    /**
     * Label of the city last reported by the spinner; position 0 yields the "Select City" prompt,
     * which Validation rejects.
     */
    String mCityName;
    /**
     * Filled with every matching profile by the query listener; this screen only acts on how many
     * were seen, through c.
     */
    List<MechanicModelClass> mechanicModelClassList;
    private FirebaseAuth mAuth;
    TextView tv_latitude,tv_longitude;
    Spinner spCityName;
    /**
     * Kept as a field so onDestroy can detach the same listener instance that onCreate attached.
     */
    private ValueEventListener mQueryEventListener;
    /**
     * Number of MechanicProfile records seen with this user's phone; it is never reset, so each
     * delivery of the live query adds to it.
     */
    int c=0;


    /**
     * Choices for spCityName; a spinner position maps straight to the entry at that index, and
     * entry 0 is a prompt rather than a city.
     */
    String[] city = {
            "Select City",
            "Sialkot", "Gujranwala", "Lahore", "Islamabad", "Attock", "Bahawalpur", "Burewala", "Chakwal", "Chiniot",
            "Dera Ghazi Khan", "Faisalabad", "Gujar Khan", "Gujrat", "Jhang", "Jhelum", "Kasur", "Kharian", "Mianwali",
            "Multan", "Murree", "Okara", "Rahim Yar Khan", "Rawalpindi", "Sadiqabad", "Sahiwal", "Sargodha", "Sheikhupura",
            "Taxila", "Toba Tek Singh", "Badin", "Hyderabad", "Jacobabad", "Karachi", "Khairpur", "Larkana", "Mirpur Khas",
            "Nawabshah", "Sukkur", "Thatta", "Abbottabad", "Bannu", "Battagram", "Chitral", "Charsadda", "D.I.Khan",
            "Haripur", "Kohat", "Mansehra", "Mardan", "Nowshera", "Peshawar", "Swat", "Swabi", "Timergara", "Tank",
            "Chaman", "Gwadar", "Khuzdar", "Quetta", "Ziarat", "Bagh", "Bhimber", "Kotli", "Mirpur", "Muzaffarabad",
            "Rawalakot", "Gilgit", "Skardu",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_mechanic);
        getSupportActionBar().setTitle("Upload Mechanic Data");
        mAuth=FirebaseAuth.getInstance();
        // This user's phone number both prefills m_phone and is the value the duplicate query
        // matches on.
        FirebaseUser currentUser=mAuth.getCurrentUser();

        m_name=findViewById(R.id.ets_m_name);
        m_phone=findViewById(R.id.ets_m_Phone_no);
        m_phone.setText(currentUser.getPhoneNumber());
        m_experience=findViewById(R.id.ets_m_experience);
        m_shop_name=findViewById(R.id.ets_m_shop_name);
        upload_profile=findViewById(R.id.bt_m_upload);
        tv_latitude=findViewById(R.id.tv_latitude);
        tv_longitude=findViewById(R.id.tv_longitude);
        spCityName=findViewById(R.id.sp_city_name);
        mechanicModelClassList=new ArrayList<>();



        // Coordinates come from the launching screen as strings under "lat" and "lang"; they are
        // shown as they arrive and later stored as that text.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            tv_latitude.setText(extras.getString("lat"));
            tv_longitude.setText(extras.getString("lang"));
        }



        database=FirebaseDatabase.getInstance();
        // UploadData writes to this same node, so the duplicate query below also sees profiles
        // uploaded earlier.
        ref=database.getReference("MechanicProfile");

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, city);
        spCityName.setAdapter(adapter);
        spCityName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Maps the selected position back into the city array; for example, position 3
                // gives "Lahore".
                int index = spCityName.getSelectedItemPosition();
                mCityName = city[index];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //set results from firebase
        mQueryEventListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // getValue maps the child's fields onto MechanicModelClass; the push key is
                    // not one of those fields, so it is attached separately.
                    MechanicModelClass mc = ds.getValue(MechanicModelClass.class);
                    mc.setMechanic_key(ds.getKey());
                    c++;
                    mechanicModelClassList.add(mc);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(UploadMechanic.this, "Failed to get Mechanic Profile", Toast.LENGTH_SHORT).show();
            }
        };
        // A persistent listener that fires once with the current matches and again on every change
        // under them, for example after this screen's own upload, which raises c again.
        ref.orderByChild("mechanic_phone").equalTo(currentUser.getPhoneNumber()).addValueEventListener(mQueryEventListener);

        upload_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first and stops at the first field that fails.
                if(Validation()){
                    // Any matching record (c of 1 or more) blocks the upload; the else branch is
                    // reached only when c is 0, which includes the case where the query has not
                    // yet delivered.
                    if(c>=1){
                        new SweetAlertDialog(UploadMechanic.this)
                                .setTitleText("This Profile Already Exist!")
                                .show();
                    }else if(c<=1){
                        UploadData();
                    }
                }

            }
        });
    }

    /**
     * Shows a progress dialog, builds the model from the form's current text and the chosen city,
     * and writes it under a fresh push key. The dialog is dismissed either on success, before the
     * result dialog appears, or in the failure callback.
     */
    public void UploadData() {
        pDialog=new SweetAlertDialog(UploadMechanic.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Uploading...");
        // Because the dialog cannot be cancelled, only the callbacks below close it.
        pDialog.setCancelable(false);
        pDialog.show();


        MechanicModelClass mmc=new MechanicModelClass(m_name.getText().toString(),m_phone.getText().toString(),
                m_experience.getText().toString(),m_shop_name.getText().toString(),tv_latitude.getText().toString(),
                tv_longitude.getText().toString(),mCityName);
        // push().getKey() generates a unique, time-ordered key locally without writing anything;
        // the setValue below creates the record under that key.
        String mechanic_id=ref.push().getKey();

        // Writes through a new reference to the same node as ref; success is handled in the
        // completion listener and errors in the failure listener.
        FirebaseDatabase.getInstance().getReference("MechanicProfile")
                .child(mechanic_id)
                .setValue(mmc)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only success is handled here; a failed task is reported by the failure
                        // listener instead.
                        if(task.isSuccessful()){
                            pDialog.dismiss();
                            new TTFancyGifDialog.Builder(UploadMechanic.this)
                                    .setTitle("Upload Successful.")
                                    .setPositiveBtnText("Ok")
                                    .setPositiveBtnBackground("#22b573")
                                    .isCancellable(true)
                                    .OnPositiveClicked(new TTFancyGifDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Finishing after the user acknowledges also triggers
                                            // onDestroy, which detaches the query listener.
                                            finish();
                                        }
                                    })
                                    .build();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pDialog.dismiss();
                // The error message is appended directly after "Failed", with no separator.
                Toast.makeText(UploadMechanic.this, "Failed"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Checks the fields in a fixed order and returns false at the first empty one, marking that
     * field with an error; each field that passes has any earlier error cleared. The city check
     * comes last and shows a dialog instead of a field error.
     */
    private boolean Validation() {
        if (m_name.getText().toString().isEmpty()) {
            m_name.setError("Enter your name");
            return false;
        } else {
            m_name.setError(null);
        }

        if (m_shop_name.getText().toString().isEmpty()) {
            m_shop_name.setError("Enter shop name");
            return false;
        } else {
            m_shop_name.setError(null);
        }

        if (m_experience.getText().toString().isEmpty()) {
            m_experience.setError("Enter your Experience in year");
            return false;
        } else {
            m_experience.setError(null);
        }

        // Coordinates are only tested for emptiness, not parsed, so any non-empty text passes.
        if (tv_longitude.getText().toString().isEmpty()) {
            tv_longitude.setError("Select Longitude");
            return false;
        } else {
            tv_longitude.setError(null);
        }

        if (tv_latitude.getText().toString().isEmpty()) {
            tv_latitude.setError("Select Latitude");
            return false;
        } else {
            tv_latitude.setError(null);
        }

        // "Select City" here means the spinner still shows its prompt at index 0, so no real city
        // was picked.
        if (mCityName.equals("Select City")) {
            new SweetAlertDialog(UploadMechanic.this)
                    .setTitleText("You must select 'City Name'.")
                    .show();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the live query listener so it stops firing for this activity once the activity
        // is gone.
        ref.removeEventListener(mQueryEventListener);
    }
}
