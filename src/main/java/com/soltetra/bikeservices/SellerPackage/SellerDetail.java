/*
 * Shows one SpareParts record and lets its owner delete it or edit it. onCreate takes the name,
 * image URL and database key from the extras and shows the name and image at once. It then reads
 * the record once by key to fill the other fields and keep the seller's name, phone, address and
 * coordinates. btnDeleteSeller asks for confirmation and then removes the Storage image and the
 * record. btnUpdateSeller forwards everything held to UpdateSeller and closes this screen. Both
 * actions use the key and imageUri set in onCreate.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.soltetra.bikeservices.R;

public class SellerDetail extends AppCompatActivity {
    ImageView detail_img;
    TextView sparePart_name, shop_name, price, s_name, s_phone, shop_address;
    /**
     * Push key of the record, from the "key" extra; the read, the delete and the update all
     * address the record through it.
     */
    String  key = "";
    /**
     * Set by the one-time read and forwarded to UpdateSeller; imageUri holds the image URL used
     * both for display and to locate the Storage file.
     */
    String mLatitude, mLongitude, seller_name, address,seller_phone,imageUri="";

    private DatabaseReference mRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detail);
        getSupportActionBar().setTitle("Your Uploads Details Here");

        detail_img = findViewById(R.id.img_detail);
        sparePart_name = findViewById(R.id.t_name);
        shop_name = findViewById(R.id.t_shop_name);
        price = findViewById(R.id.t_price);
        shop_address = findViewById(R.id.t_shop_address);
        s_name = findViewById(R.id.tv_seller_name);
        s_phone = findViewById(R.id.tv_seller_phone);


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
        requestOptions.error(R.drawable.ic_error_red);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sparePart_name.setText(extras.getString("Name"));
            key = extras.getString("key");
            imageUri=extras.getString("Image");
            // The same string is also kept in imageUri for the delete and update actions.
            Glide.with(this).load(extras.getString("Image")).apply(requestOptions).into(detail_img);

        }


        // Reference to this single record, addressed through the key taken from the extras.
        mRef = FirebaseDatabase.getInstance().getReference("SpareParts").child(key);

        // A single read, so later edits to the record do not refresh this screen.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each child is read by its database name, and the toString calls require every
                // one of these children to be present.
                String s_shop = dataSnapshot.child("shop_Name").getValue().toString();
                String s_price = dataSnapshot.child("price").getValue().toString();
                seller_name = dataSnapshot.child("name").getValue().toString();
                seller_phone = dataSnapshot.child("phone_No").getValue().toString();
                address = dataSnapshot.child("address").getValue().toString();
                mLatitude = dataSnapshot.child("sellerLatitude").getValue().toString();
                mLongitude = dataSnapshot.child("sellerLongitude").getValue().toString();

                shop_name.setText(s_shop);
                price.setText(s_price);
                s_name.setText(seller_name);
                s_phone.setText(seller_phone);
                shop_address.setText(address);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(SellerDetail.this, "Failed to get SpareParts", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Deletes the Storage image first and removes the database record once that has finished, also
     * when the image was already gone.
     */
    public void btnDeleteSeller(View view) {
        final DatabaseReference mDelete = FirebaseDatabase.getInstance().getReference("SpareParts");
        // getReferenceFromUrl turns the stored image URL into the file's Storage location before
        // the dialog opens, so imageUri must be a Storage URL.
        final StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(imageUri);

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SellerDetail.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure want to delete?")
                .setConfirmText("Yes!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        storageReference.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                // The completion listener runs after success and after failure
                                // alike, so the record is removed and the screen cleared whatever
                                // the Storage outcome.
                                sDialog.dismiss();
                                // removeValue is not awaited, so the success dialog below appears
                                // without waiting for the database write.
                                mDelete.child(key).removeValue();

                                // Clears the shown values so the screen no longer displays the
                                // deleted item; the activity itself stays open.
                                shop_name.setText("");
                                price.setText("");
                                s_name.setText("");
                                s_phone.setText("");
                                sparePart_name.setText("");
                                shop_address.setText("");
                                detail_img.setImageResource(R.drawable.pic_img);



                                new SweetAlertDialog(SellerDetail.this).setTitleText("Deleted Successful.")
                                        .show();

                            }
                        });

                    }
                })
                .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.show();

    }

    /**
     * Sends the name, shop and price currently on screen plus the values kept by the read; if that
     * read has not finished, seller_name, seller_phone, address and the coordinates are still
     * null.
     */
    public void btnUpdateSeller(View view) {
        String OldName = sparePart_name.getText().toString();
        String shopKey = shop_name.getText().toString();
        String priceKey = price.getText().toString();

        Intent Update = new Intent(this, UpdateSeller.class);
        Update.putExtra("name_key", OldName);
        Update.putExtra("shop_key", shopKey);
        Update.putExtra("price_key", priceKey);
        Update.putExtra("old_image",imageUri);
        Update.putExtra("key", key);
        Update.putExtra("seller_name_key", seller_name);
        Update.putExtra("phone_key", seller_phone);
        Update.putExtra("address_key", address);
        Update.putExtra("latitude_key", mLatitude);
        Update.putExtra("longitude_key", mLongitude);

        startActivity(Update);
        // Finishing here means that leaving UpdateSeller returns to the screen below this one
        // rather than to this detail view.
        finish();

    }
}
