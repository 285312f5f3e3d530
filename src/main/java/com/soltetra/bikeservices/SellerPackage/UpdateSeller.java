/*
 * Edits one existing spare-part record at SpareParts/<key>. The launching intent's extras fill the
 * form and also supply the record key and the old image URL. A new image must be picked through a
 * storage-permission request and then a content picker. UpdateSellerData validates the form,
 * uploads that image, waits for its download URL and hands over to UploadData, which overwrites
 * the record and then deletes the old image. The fields uri, check, Imageurl, old_imageUrl and
 * pDialog carry state between these callbacks.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.UUID;

public class UpdateSeller extends AppCompatActivity {
    SweetAlertDialog pDialog;
    ImageView spare_part_image;
    EditText spare_part_name, shop_name, price;
    EditText name, phone, shop_Address;
    Button upload, selectImage;
    String sparePart_name, sparePart_shop, sparePartPrice;
    String mName, mPhone, mAddress;
    DatabaseReference ref;
    /**
     * The value 5 is both the permission request code and the picker's request code; each one is
     * matched in its own callback.
     */
    private int Gallery_intent = 5;
    StorageReference storageReference;
    Uri uri;
    String Imageurl;
    String key;
    /**
     * old_imageUrl is the storage URL the record points at before the update, and it is deleted
     * once the new record has been written.
     */
    String old_imageUrl;
    boolean check = false;
    TextView tv_latitude, tv_longitude;
    String mLat, mLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_seller);
        getSupportActionBar().setTitle("Update Spare Parts");
        spare_part_image = findViewById(R.id.spar_part_image);
        spare_part_name = findViewById(R.id.et_spare_part_name);
        shop_name = findViewById(R.id.ets_shop_name);
        price = findViewById(R.id.et_price);
        name = findViewById(R.id.ets_name);
        phone = findViewById(R.id.ets_phone);
        shop_Address = findViewById(R.id.et_shop_address);
        upload = findViewById(R.id.bts_upload);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);
        // When there are no extras the form stays empty and key stays null.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Glide loads the old image URL into the preview, and the same URL is also kept in
            // old_imageUrl for the later delete.
            Glide.with(this).load(extra.getString("old_image")).into(spare_part_image);
            spare_part_name.setText(extra.getString("name_key"));
            shop_name.setText(extra.getString("shop_key"));
            price.setText(extra.getString("price_key"));
            key = extra.getString("key");
            name.setText(extra.getString("seller_name_key"));
            phone.setText(extra.getString("phone_key"));
            shop_Address.setText(extra.getString("address_key"));
            old_imageUrl = extra.getString("old_image");
            // Latitude and longitude are shown in TextViews, not edit fields, so they are written
            // back as received, apart from trimming.
            tv_latitude.setText(extra.getString("latitude_key"));
            tv_longitude.setText(extra.getString("longitude_key"));


        }

        // ref points at the existing node, so setValue later replaces that whole record instead of
        // adding a new one.
        ref = FirebaseDatabase.getInstance().getReference("SpareParts").child(key);
        spare_part_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check is raised when picking starts. A refused permission or a cancelled pick
                // lowers it, and Validation needs it together with a non-null uri.
                ActivityCompat.requestPermissions(UpdateSeller.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Gallery_intent);
                check = true;

            }
        });
    }

    //_________get the access of internal storage____________________________

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests with other codes go to the superclass unchanged.
        if (requestCode == Gallery_intent) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picker is started with the same code so that onActivityResult can recognise
                // its result.
                startActivityForResult(intent, Gallery_intent);
            } else {
                Toast.makeText(this, "Don't have permissions", Toast.LENGTH_SHORT).show();
                check = false;
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uri is replaced only on RESULT_OK for this code. A cancelled pick leaves any earlier uri
        // in place, but lowering check still makes Validation fail.
        if (resultCode == RESULT_OK && requestCode == Gallery_intent) {
            uri = data.getData();
            spare_part_image.setImageURI(uri);

        } else {
            Toast.makeText(this, "You not select any 'Image'", Toast.LENGTH_SHORT).show();
            check = false;

        }
    }


    /**
     * Order: validate, show a non-cancelable progress dialog, upload the new image, fetch its
     * download URL, write the record, then delete the old image. A new image is required on every
     * update.
     */
    public void UpdateSellerData(View view) {

        if(Validation()) {
            // A new progress dialog is stored in pDialog for each attempt. The failure paths here
            // dismiss it, and so does UploadData's completion callback.
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();


            // The object is named by a random prefix and the picked uri's last path segment, so
            // two picks with the same segment map to different storage objects.
            storageReference = FirebaseStorage.getInstance().getReference().child("SparePartsImages").child(UUID.randomUUID() + "_" + uri.getLastPathSegment());

            //____UPLOAD TASK_________________//
            storageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is a second task, requested from the reference of the
                    // object just uploaded.
                    Task<Uri> getUrl = taskSnapshot.getStorage().getDownloadUrl();
                    while (!getUrl.isComplete()) ;/* THIS LOOP STOP UNTIL DOWNLOAD URL "isComplete()"*/
                    // If the URL lookup fails, the flow stops: the dialog closes, the record is
                    // not written and the old image stays.
                    if (!getUrl.isSuccessful()) {
                        pDialog.dismiss();
                        Toast.makeText(UpdateSeller.this, "Failed" + getUrl.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Imageurl is the shared field through which UploadData receives the new URL.
                    Imageurl = getUrl.getResult().toString();

                    UploadData();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On upload failure the dialog closes and the error shows; the database
                    // record and the old image are not touched.
                    pDialog.dismiss();
                    Toast.makeText(UpdateSeller.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * All eight form values are read trimmed at write time, so edits made during the upload are
     * included.
     */
    public void UploadData() {
        sparePart_name = spare_part_name.getText().toString().trim();
        sparePart_shop = shop_name.getText().toString().trim();
        sparePartPrice = price.getText().toString().trim();
        mName = name.getText().toString().trim();
        mPhone = phone.getText().toString().trim();
        mAddress = shop_Address.getText().toString().trim();
        mLat = tv_latitude.getText().toString().trim();
        mLang = tv_longitude.getText().toString().trim();

        // The argument order is image, part name, shop, price, seller name, phone, address,
        // latitude, longitude. Here the address field fills the slot that UploadSellerData fills
        // with a city name, and no "Rs" is appended to the price.
        SellerModelClass smc = new SellerModelClass(Imageurl, sparePart_name, sparePart_shop, sparePartPrice,mName ,mPhone, mAddress,mLat,mLang);
        ref.setValue(smc).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The dialog is dismissed before the outcome is checked, so it closes on both
                // success and failure.
                pDialog.dismiss();
                if (!task.isSuccessful()) {
                    Toast.makeText(UpdateSeller.this, "Failed" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The old image goes only once the record points at the new one; the delete is
                // fired without waiting for or reading its result.
                StorageReference mImageStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl(old_imageUrl);
                mImageStorageRef.delete();
                // After the delete, old_imageUrl points at the new image, so a second update from
                // this same screen deletes the image written by the first.
                old_imageUrl = Imageurl;
                final SweetAlertDialog sm = new SweetAlertDialog(UpdateSeller.this);
                sm.setTitleText("Updated Successful.");
                sm.show();

            }
        });

    }

    /**
     * The fields are checked in form order and the method stops at the first empty one. For
     * example, with the part name filled and the shop empty, the part name's error is cleared, the
     * shop's error is set and false is returned, and later fields are left unchecked. isEmpty
     * tests the untrimmed text, so a value made only of spaces passes.
     */
    private boolean Validation() {
        if (spare_part_name.getText().toString().isEmpty()) {
            spare_part_name.setError("Enter spare part name");
            return false;
        } else {
            spare_part_name.setError(null);
        }


        if (shop_name.getText().toString().isEmpty()) {
            shop_name.setError("Enter shop name");
            return false;
        } else {
            shop_name.setError(null);
        }


        if (price.getText().toString().isEmpty()) {
            price.setError("Enter price");
            return false;
        } else {
            price.setError(null);
        }


        if (name.getText().toString().isEmpty()) {
            name.setError("Enter your name");
            return false;
        } else {
            name.setError(null);
        }


        if (shop_Address.getText().toString().isEmpty()) {
            shop_Address.setError("Enter shop address");
            return false;
        } else {
            shop_Address.setError(null);
        }

        // The image is checked last, so this dialog only appears once every text field has passed.
        if (!check || uri == null) {
            SweetAlertDialog sm = new SweetAlertDialog(UpdateSeller.this);
            sm.setTitleText("You must select 'Image'.");
            sm.show();
            return false;
        }

        return true;

    }
}
