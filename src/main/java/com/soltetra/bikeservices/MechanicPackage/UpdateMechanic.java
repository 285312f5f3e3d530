/*
 * Edits an existing mechanic profile whose current values arrive as intent extras, including a
 * record key and city that have no editable field. The save button checks name, shop name and
 * experience in that order. Only when all three are non-empty does it build a MechanicModelClass
 * from the fields plus the carried city and write it to "MechanicProfile/<key>". A non-cancellable
 * spinner covers the write, and the result is a success alert or a toast carrying the failure
 * message.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soltetra.bikeservices.R;

public class UpdateMechanic extends AppCompatActivity{
    EditText m_name;
    EditText m_phone;
    EditText m_experience;
    EditText m_shop_name;
    /**
     * Filled from the extras and passed back unchanged on save; this screen offers no way to
     * change them.
     */
    TextView tv_latitude,tv_longitude;
    Button select_img;
    Button update_profile;
    DatabaseReference ref;
    SweetAlertDialog pDialog;

    /**
     * Database key of the profile being edited, used to address its node.
     */
    String key;
    /**
     * City from the extras, written back as it was received.
     */
    String mCity;
    boolean check = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mechanic);
        getSupportActionBar().setTitle("Edit Mechanic Profile");

        m_name = findViewById(R.id.ets_m_name);
        m_phone = findViewById(R.id.ets_m_Phone_no);
        m_experience = findViewById(R.id.ets_m_experience);
        m_shop_name = findViewById(R.id.ets_m_shop_name);
        update_profile = findViewById(R.id.bt_m_upload);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);


        Bundle bundle = getIntent().getExtras();

        if (bundle!=null){
            m_name.setText(bundle.getString("m_name_key"));
            m_phone.setText(bundle.getString("m_phone_key"));
            m_experience.setText(bundle.getString("m_experience_key"));
            key = bundle.getString("m_key");
            mCity = bundle.getString("m_city");

            m_shop_name.setText(bundle.getString("m_shop_name_key"));
            tv_latitude.setText(bundle.getString("latitude_key"));
            tv_longitude.setText(bundle.getString("longitude_key"));
        }

        // The reference is fixed once here from the "m_key" extra, so every save overwrites the
        // same record.
        ref = FirebaseDatabase.getInstance().getReference("MechanicProfile").child(key);

        update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write runs only when validation passes; otherwise the first empty field
                // shows its error.
                if (Validation()){
                    UploadData();
                }
            }
        });

    }

    public void UploadData(){

        pDialog = new SweetAlertDialog(UpdateMechanic.this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Updating...");
        // Not cancellable, so the dialog stays until the write's completion callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        // Arguments go in this order: name, phone, experience, shop name, latitude, longitude,
        // city.
        MechanicModelClass mmc=new MechanicModelClass(
                m_name.getText().toString(),
                m_phone.getText().toString(),
                m_experience.getText().toString(),
                m_shop_name.getText().toString(),
                tv_latitude.getText().toString(),
                tv_longitude.getText().toString(),
                mCity
        );
        // setValue replaces the whole node with the model's fields instead of merging them into
        // the stored record.
        ref.setValue(mmc).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                pDialog.dismiss();
                if (task.isSuccessful()){
                    new SweetAlertDialog(UpdateMechanic.this).setTitleText("Updated Successful.").show();
                }else {
                    // The exception's message is appended straight after "Failed" with no
                    // separator.
                    Toast.makeText(UpdateMechanic.this, "Failed"+task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * Stops at the first empty field, sets an error only on that field and returns false. Fields
     * checked earlier have their errors cleared. Example: name filled and shop name empty marks
     * the shop field, returns false, and never checks experience.
     */
    private boolean Validation(){

        if (m_name.getText().toString().isEmpty()){
            m_name.setError("Enter your name");
            return false;
        }else {
            m_name.setError(null);
        }

        if (m_shop_name.getText().toString().isEmpty()){
            m_shop_name.setError("Enter shop name");
            return false;
        }else {
            m_shop_name.setError(null);
        }

        if (m_experience.getText().toString().isEmpty()){
            m_experience.setError("Enter your Experience in year");
            return false;
        }else {
            m_experience.setError(null);
        }

        return true;
    }
}
