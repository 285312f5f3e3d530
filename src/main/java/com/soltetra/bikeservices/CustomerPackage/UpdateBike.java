/*
 * Edits one bike listing. onCreate fills the form from the intent extras and points ref at
 * Bikes/<key>. Tapping the image first asks for storage-read permission, then opens a picker, and
 * the picked URI becomes uri. The check flag records whether that chain is under way or done.
 * UpdateBikeData validates the form and stores the image's download URL in Imageurl before calling
 * UploadData, which reads Imageurl, old_imageUrl and ref, so those must be set in that order.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Edits an existing Bikes/<key> entry. Saving requires a newly picked image: the new one is
 * uploaded, the whole record is then rewritten, and only then is the old stored image deleted.
 */
public class UpdateBike extends AppCompatActivity {

    /**
     * bikeNo, uCity and uModel are read from the extras and written back as they are. old_imageUrl
     * is the storage URL to delete after a successful write.
     */
    String key,bikeNo,uCity,uModel,Imageurl,old_imageUrl;
    EditText bike_name,bike_price,mileage,c_name,c_phone;
    TextView tv_latitude,tv_longitude;
    Button upload;
    ImageView bike_image;
    DatabaseReference ref;
    SweetAlertDialog pDialog;
    /**
     * The same request code is used for the permission request and the image picker.
     */
    private final int Gallery_intent = 5;

    final ArrayList<String> spCityListItem = new ArrayList<>();
    final ArrayList<String> spModelListItem = new ArrayList<>();
    ArrayList<String> cityArrayList,modelArrayList;
    ArrayAdapter<String> cityArrayAdapter,modelArrayAdapter;
    Spinner sp_city,sp_model;
    /**
     * check becomes true when the image is tapped and false again on permission denial or a
     * cancelled pick. Validation refuses to save while it is false.
     */
    boolean check = false,cCity= false,cModel=false;
    /**
     * uri is assigned only when the picker returns RESULT_OK.
     */
    Uri uri;
    StorageReference storageReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bike);
        getSupportActionBar().setTitle("Update Bike");
        sp_city = findViewById(R.id.sp_registration_city);
        sp_model = findViewById(R.id.sp_model);
        modelArrayList = new ArrayList<>();
        cityArrayList = new ArrayList<>();

        bike_image = findViewById(R.id.bike_image);
        bike_name = findViewById(R.id.ets_Bike_name);
        c_name = findViewById(R.id.ets_name);
        c_phone = findViewById(R.id.ets_Phone_no);
        mileage = findViewById(R.id.ets_Mileage);
        bike_price = findViewById(R.id.ets_bike_price);
        upload=findViewById(R.id.bts_upload);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){

            // The existing image is shown until a new pick replaces the preview.
            Glide.with(UpdateBike.this).load(bundle.getString("old_image")).into(bike_image);
            bike_name.setText(bundle.getString("b_name"));
            bike_price.setText(bundle.getString("b_price"));
            mileage.setText(bundle.getString("b_mileage"));
            key = bundle.getString("key");
            c_name.setText(bundle.getString("name"));
            c_phone.setText(bundle.getString("phone"));
            uCity = bundle.getString("b_city");
            uModel = bundle.getString("b_model");
            bikeNo = bundle.getString("b_no");
            old_imageUrl = bundle.getString("old_image");
            tv_latitude.setText(bundle.getString("latitude_key"));
            tv_longitude.setText(bundle.getString("longitude_key"));
        }
        // ref is fixed here, so every save from this screen overwrites the same Bikes child.
        ref = FirebaseDatabase.getInstance().getReference().child("Bikes").child(key);
        bike_image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityCompat.requestPermissions(UpdateBike.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Gallery_intent);
                // The flag is raised as soon as the request is sent, before any grant. The later
                // callbacks lower it again if the pick does not happen.
                check = true;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Gallery_intent:
                // An empty grantResults array, as happens when the request is interrupted, is
                // handled the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // The picker result comes back to onActivityResult under the same request
                    // code.
                    startActivityForResult(intent, Gallery_intent);
                } else {
                    Toast.makeText(UpdateBike.this, "Don't have permissions", Toast.LENGTH_SHORT).show();
                    check = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked here, so any result with RESULT_OK sets uri from data. A
        // cancelled pick clears check, which blocks saving even if uri still holds an earlier
        // pick.
        if (resultCode == RESULT_OK) {
            uri = data.getData();
            bike_image.setImageURI(uri);
        } else {
            Toast.makeText(this, "You not select any 'Image'", Toast.LENGTH_SHORT).show();
            check = false;
        }
    }

    public void UpdateBikeData(View view) {
        // Validation only passes with check set, and after a completed pick that means uri holds
        // the chosen image.
        if (Validation()){
            // A new non-cancelable dialog is created for each save, and every exit path below
            // dismisses it.
            pDialog = new SweetAlertDialog(UpdateBike.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The stored file is named after the last path segment of the picked URI behind a
            // unique prefix, so picks with the same segment do not overwrite each other.
            storageReference = FirebaseStorage.getInstance().getReference().child("BikeImages").child(UUID.randomUUID() + "_" + uri.getLastPathSegment());
            storageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                    while (!urlTask.isComplete());
                    if (!urlTask.isSuccessful()) {
                        pDialog.dismiss();
                        Toast.makeText(UpdateBike.this, "Failed" + urlTask.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // UploadData reads Imageurl, so it must be assigned before that call.
                    Imageurl = urlTask.getResult().toString();
                    UploadData();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(UpdateBike.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public void UploadData(){
        // The record combines the edited form fields, the coordinates shown in the two text views,
        // and the pass-through extras, with the new download URL first.
        BikeModelClass bmc = new BikeModelClass(
                Imageurl
                ,bike_name.getText().toString()
                ,bikeNo
                ,bike_price.getText().toString()
                ,mileage.getText().toString()
                ,uModel
                ,uCity
                ,c_name.getText().toString()
                ,c_phone.getText().toString()
                ,tv_latitude.getText().toString()
                ,tv_longitude.getText().toString()
        );
        // setValue replaces everything stored at Bikes/<key> with this object's fields.
        ref.setValue(bmc).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                pDialog.dismiss();
                if (task.isSuccessful()) {
                    // The old image is deleted only after the write succeeds, so a failed write
                    // leaves the record still pointing at a file that exists.
                    StorageReference deleteImg = FirebaseStorage.getInstance().getReferenceFromUrl(old_imageUrl);
                    deleteImg.delete();
                    // Moving old_imageUrl forward lets a second save in the same session remove
                    // the first save's upload. For example, with original image O, the first save
                    // uploads A and deletes O, then the next uploads B and deletes A.
                    old_imageUrl = Imageurl;
                    new SweetAlertDialog(UpdateBike.this)
                            .setTitleText("Updated Successful.")
                            .show();
                } else {
                    Toast.makeText(UpdateBike.this, "Failed" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Fields are checked top to bottom and checking stops at the first empty one. For example,
     * with a bike name filled in but the owner name empty, the bike name error is cleared, the
     * owner name is flagged, and price, mileage and image are not checked.
     */
    private boolean Validation(){
        if (bike_name.getText().toString().isEmpty()){
            bike_name.setError("Enter bike name");
            return false;
        }else bike_name.setError(null);
        if (c_name.getText().toString().isEmpty()){
            c_name.setError("Enter your name");
            return false;
        }else c_name.setError(null);
        if (bike_price.getText().toString().isEmpty()){
            bike_price.setError("Enter price");
            return false;
        }else bike_price.setError(null);
        if (mileage.getText().toString().isEmpty()){
            mileage.setError("Enter milAge");
            return false;
        }else mileage.setError(null);

        // The image check runs last, so it only shows once all four text fields are filled.
        if (!check){
            new SweetAlertDialog(UpdateBike.this)
                    .setTitleText("You must select 'Image'.")
                    .show();
            return false;
        }else return true;
    }
}
