/*
 * Creates a new spare-part record for the signed-in user. The form starts with the user's phone
 * number, and latitude and longitude come from the intent extras; a city spinner supplies the city
 * name. A live query counts the existing records whose phone_No equals that number. An upload
 * click validates the form and refuses once the count reaches 5. Otherwise it uploads the picked
 * image, waits for the download URL and writes the record under a freshly pushed key. The query
 * listener added in onCreate is removed in onDestroy.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.soltetra.bikeservices.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UploadSellerData extends AppCompatActivity {

    ImageView spare_Part_image;
    EditText spare_part_name, shop_name, price;
    EditText s_name, s_phone, address;
    Button upload, selectImage;
    FirebaseDatabase database;
    private FirebaseAuth mAuth;
    SweetAlertDialog pDialog;

    DatabaseReference ref;
    private int Gallery_intent = 5;
    StorageReference storageReference;
    Uri uri;
    String Imageurl;
    /**
     * check is raised when picking starts and lowered by a refused permission, a cancelled pick or
     * an unreadable image; Validation needs it true together with a non-null uri.
     */
    boolean check;
    private ValueEventListener mQueryEventListener;
    List<SellerModelClass> sellerModelClassList;
    /**
     * c is the number of records matching the user's phone. It is rebuilt on every snapshot and is
     * the only input to the upload limit.
     */
    int c = 0;
    boolean sizeCheck;
    Spinner spCity;
    String cityName;
    /**
     * Spinner positions map one to one onto this array, and index 0, "Select City", is a
     * placeholder that Validation rejects.
     */
    String city[] = {"Select City", "Sialkot", "Gujranwala", "Lahore", "Islamabad", "Attock", "Bahawalpur", "Burewala", "Chakwal", "Chiniot", "Dera Ghazi Khan",
            "Faisalabad", "Gujar Khan", "Gujrat", "Jhang", "Jhelum", "Kasur", "Kharian", "Mianwali", "Multan", "Murree", "Okara", "Rahim Yar Khan", "Rawalpindi",
            "Sadiqabad", "Sahiwal", "Sargodha", "Sheikhupura", "Taxila", "Toba Tek Singh", "Badin", "Hyderabad", "Jacobabad", "Karachi", "Khairpur", "Larkana", "Mirpur Khas",
            "Nawabshah", "Sukkur", "Thatta", "Abbottabad", "Bannu", "Battagram", "Chitral", "Charsadda", "D.I.Khan", "Haripur", "Kohat", "Mansehra", "Mardan", "Nowshera",
            "Peshawar", "Swat", "Swabi", "Timergara", "Tank", "Chaman", "Gwadar", "Khuzdar", "Quetta", "Ziarat", "Bagh", "Bhimber", "Kotli", "Mirpur", "Muzaffarabad",
            "Rawalakot", "Gilgit", "Skardu"};
    TextView tv_latitude, tv_longitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_seller_data);
        getSupportActionBar().setTitle("Uploads Spare Parts");
        // __________________Authentication_____________//
        FirebaseUser currentUser;
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        spare_Part_image = findViewById(R.id.spare_part_image);
        s_name = findViewById(R.id.ets_name);
        s_phone = findViewById(R.id.ets_Phone_no);
        // A signed-in user is required here: getCurrentUser returns null otherwise, and both this
        // line and the query below dereference it.
        s_phone.setText(currentUser.getPhoneNumber());
        shop_name = findViewById(R.id.ets_shop_name);
        spare_part_name = findViewById(R.id.ets_sparepart_name);
        price = findViewById(R.id.ets_Spare_Part_price);
        upload = findViewById(R.id.bts_upload);
        database = FirebaseDatabase.getInstance();
        spCity = findViewById(R.id.sp_city);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);

        sellerModelClassList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "lat" and "lang" extras fill the coordinate views; without them the views stay
            // empty and Validation stops at longitude.
            tv_latitude.setText(extras.getString("lat"));
            tv_longitude.setText(extras.getString("lang"));
        }

        ArrayAdapter ca = new ArrayAdapter(this, android.R.layout.simple_spinner_item, city);
        spCity.setAdapter(ca);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position indexes city directly, so picking position 3 sets cityName
                // to "Lahore".
                int index = spCity.getSelectedItemPosition();
                cityName = city[index];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // ref is the SpareParts root, used both for the phone query and for generating push keys.
        ref = FirebaseDatabase.getInstance().getReference("SpareParts");
        spare_Part_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(UploadSellerData.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Gallery_intent);
                check = true;
            }
        });

        // ________________Get Total Data from fire base_________________//

        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // each call delivers the full current list, so recount from scratch
                c = 0;
                sellerModelClassList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    SellerModelClass modelClass = ds.getValue(SellerModelClass.class);
                    // The child's key is not part of its stored value, so it is copied into the
                    // model separately.
                    modelClass.setKey(ds.getKey());
                    c++;
                    sellerModelClassList.add(modelClass);

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(UploadSellerData.this, "Failed to get SpareParts", Toast.LENGTH_SHORT).show();
            }
        };
        // The query keeps only children whose phone_No equals the user's number. Because
        // addValueEventListener stays attached, c follows records added or removed while this
        // screen is open.
        ref.orderByChild("phone_No")
                .equalTo(currentUser.getPhoneNumber())
                .addValueEventListener(mQueryEventListener);


        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation()) {
                    // With 5 matching records c is 5, so the message is shown and nothing is
                    // uploaded; with 4, the second branch runs UploadImage. Until the first
                    // snapshot arrives, c is still 0.
                    if (c >= 5) {

                        final SweetAlertDialog sm = new SweetAlertDialog(UploadSellerData.this);
                        sm.setTitleText("You upload only 5 Spare Parts with this mobile!.If you want to upload more Spare Part use another mobile");
                        sm.show();
                    } else if (c <= 5) {

                        UploadImage();


                    }
                }
            }
        });

    }


    //_________get the access of internal storage____________________________

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Gallery_intent) {
            // An empty grantResults array, as when the request is interrupted, counts as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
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
        if (resultCode == RESULT_OK && requestCode == Gallery_intent) {
            uri = data.getData();
            // try-with-resources closes the stream after decoding, whether or not decoding
            // succeeded.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decode the picked image for the preview
                Bitmap bitmap = BitmapFactory.decodeStream(in);

                spare_Part_image.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                // An image that cannot be read is no pick: Validation asks for another.
                Toast.makeText(this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                check = false;

            }

        } else {
            Toast.makeText(this, "You not select any 'Image'", Toast.LENGTH_SHORT).show();
            check = false;

        }
    }

    //________Upload Image________________//

    public void UploadImage() {

        // Same naming rule as UpdateSeller: a random prefix and the uri's last path segment name
        // the storage object.
        storageReference = FirebaseStorage.getInstance().getReference().child("SparePartsImages").child(UUID.randomUUID() + "_" + uri.getLastPathSegment());
        // The dialog cannot be cancelled, so it stays up until a failure callback here or
        // UploadData's completion closes it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        storageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Task<Uri> getUrl = taskSnapshot.getStorage().getDownloadUrl();
                while (!getUrl.isComplete()) ;
                // If the URL lookup fails, the dialog closes and UploadData is never called, so no
                // record is written.
                if (!getUrl.isSuccessful()) {
                    pDialog.dismiss();
                    Toast.makeText(UploadSellerData.this, "Failed" + getUrl.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Imageurl = getUrl.getResult().toString();
                UploadData();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On upload failure the dialog closes, the error shows, and no record is written.
                pDialog.dismiss();
                Toast.makeText(UploadSellerData.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

// ________________________Upload Data___________________________//

    public void UploadData() {
        // The price gets "Rs" appended, so "1500" is stored as "1500Rs". The city name fills the
        // address slot, and the text is not trimmed.
        SellerModelClass smc = new SellerModelClass(Imageurl, spare_part_name.getText().toString(), shop_name.getText().toString(), price.getText().toString() + "Rs"
                , s_name.getText().toString(), s_phone.getText().toString(), cityName,tv_latitude.getText().toString(),tv_longitude.getText().toString());
        // push() generates a new unique key, and the record is written under it at the same
        // SpareParts path, so each upload adds a node instead of replacing one.
        String key = ref.push().getKey();
        FirebaseDatabase mData = FirebaseDatabase.getInstance();
        mData.getReference("SpareParts").child(key).setValue(smc)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // An unsuccessful task is handled by the separate failure listener below.
                        // On success the GIF dialog is built, and its OK button finishes the
                        // activity.
                        if (task.isSuccessful()) {
                            pDialog.dismiss();
                            new TTFancyGifDialog.Builder(UploadSellerData.this)
                                    .setTitle("Upload Successful.")
                                    .setPositiveBtnText("Ok")
                                    .setPositiveBtnBackground("#22b573")
                                    .isCancellable(true)
                                    .OnPositiveClicked(new TTFancyGifDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            UploadSellerData.this.finish();
                                        }
                                    })
                                    .build();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pDialog.dismiss();
                Toast.makeText(UploadSellerData.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The checks run in form order and stop at the first failure. Unlike UpdateSeller, the
     * text-field errors are not cleared when a field passes. For example, if every text field is
     * filled but the spinner still shows "Select City", the city dialog is shown and false is
     * returned.
     */
    private boolean Validation() {
        if (spare_part_name.getText().toString().isEmpty()) {
            spare_part_name.setError("Enter spare part name");
            return false;
        }


        if (shop_name.getText().toString().isEmpty()) {
            shop_name.setError("Enter shop name");
            return false;
        }


        if (price.getText().toString().isEmpty()) {
            price.setError("Enter price");
            return false;
        }


        if (s_name.getText().toString().isEmpty()) {
            s_name.setError("Enter your name");
            return false;
        }

        // cityName holds the value set by the spinner's selection listener.
        if (cityName.equals("Select City")) {
            SweetAlertDialog sm = new SweetAlertDialog(UploadSellerData.this);
            sm.setTitleText("You must select 'City'.");
            sm.show();
            return false;
        }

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

        if (!check || uri == null) {
            SweetAlertDialog sm = new SweetAlertDialog(UploadSellerData.this);
            sm.setTitleText("You must select 'Image'.");
            sm.show();
            return false;
        }

        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the live query from updating c and the list after the
        // activity is destroyed.
        ref.removeEventListener(mQueryEventListener);
    }
}
