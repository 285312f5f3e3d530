/*
 * Collects a used-bike listing from a form and publishes it under the "Bikes" node of the Firebase
 * Realtime Database. The form takes text fields, three spinner choices, a gallery image, and
 * coordinates passed in by the launching intent. A value listener attached in onCreate keeps c,
 * the number of existing listings for the signed-in user's phone number. The upload button runs
 * Validation, refuses once c reaches 3, and otherwise calls UploadImage, which stores the image in
 * Firebase Storage, puts its download URL in Imageurl and then calls UploadBikeData to write the
 * record. Image picking runs through the tap handler, onRequestPermissionsResult and
 * onActivityResult, which together keep the check flag and the uri field.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SellBike extends AppCompatActivity {
    Button upload;
    EditText bike_no, bike_price, mileage, c_name, c_phone;
    Spinner sp_city, sp_model, sp_bikeName;
    ImageView bike_image;
    /**
     * Download URL of the uploaded image. It is set in UploadImage's success path just before
     * UploadBikeData reads it, and it stays null until an upload succeeds.
     */
    String Imageurl;
    TextView tv_latitude, tv_longitude;
    // request code for the storage permission and the image picker
    private int Gallery_intent = 5;

    FirebaseDatabase database;
    DatabaseReference ref;
    List<BikeModelClass> bikeModelClassList;

    private FirebaseAuth mAuth;
    SweetAlertDialog pDialog;
    /**
     * Current spinner choices. Each spinner's listener sets its value from the matching array, and
     * index 0 holds the prompt text that Validation rejects.
     */
    String mCityName, mModel, mBikeName;
    StorageReference storageReference;
    /**
     * Content URI of the picked image. onActivityResult sets it, and UploadImage uses it both for
     * the storage object name and as the file to upload.
     */
    Uri uri;
    String bike_seller = "bike_seller";
    /**
     * check is true once an image tap has started the pick flow and has not been undone by a
     * refused permission or an empty pick. Validation requires it.
     */
    boolean check = false, cCity = false, cModel = false;
    /**
     * Count of listings found for this phone by the latest onDataChange. It is reset to 0 before
     * each recount, so it reflects the current query result instead of accumulating.
     */
    int c = 0;
    private ValueEventListener mQueryEventListener;
    /**
     * Entry 0 of each array is a prompt, not a real value. Validation compares the selected string
     * against these exact texts, so changing an entry 0 here must be matched there.
     */
    String city[] = {"Select Registered City or Provinces", "Punjab", "Sindh", "Khyber pakhtunkhwa", "Balochistan", "Sialkot", "Gujranwala", "Lahore", "Islamabad", "Attock", "Bahawalpur", "Burewala", "Chakwal", "Chiniot", "Dera Ghazi Khan", "Faisalabad", "Gujar Khan", "Gujrat", "Jhang", "Jhelum", "Kasur", "Kharian", "Mianwali", "Multan", "Murree", "Okara", "Rahim Yar Khan", "Rawalpindi", "Sadiqabad", "Sahiwal", "Sargodha", "Sheikhupura", "Taxila", "Toba Tek Singh", "Badin", "Hyderabad", "Jacobabad", "Karachi", "Khairpur", "Larkana", "Mirpur Khas", "Nawabshah", "Sukkur", "Thatta", "Abbottabad", "Bannu", "Battagram", "Chitral", "Charsadda", "D.I.Khan", "Haripur", "Kohat", "Mansehra", "Mardan", "Nowshera", "Peshawar", "Swat", "Swabi", "Timergara", "Tank", "Chaman", "Gwadar", "Khuzdar", "Quetta", "Ziarat", "Bagh", "Bhimber", "Kotli", "Mirpur", "Muzaffarabad", "Rawalakot", "Gilgit", "Skardu"};
    String nameArray[] = {"Select Bike Name", "Honda 7D", "Metro", "Honda", "Hero", "Pak Hero", "Suzuki", "Yamaha", "Markers", "Ravi", "Safari", "Aan", "Royal Star", "Mehran", "BML", "Blue Star", "Grace", "Crown", "Star", "Eagle", "Habib", "Raftar", "King Hero", "Leader", "Super Sta", "Hunza", "Moon Star", "Super Powr", "New Asia", "Osaka", "Pak Star", "Sohrab", "Hi Speed", "Royal", "Rohi", "Diamond", "Union Star", "Jinan", "Guangta", "Star Asia", "Geo", "Supreme", "Toyo", "United", "Zxmco", "Guru", "Tez Raftar", "Saszgar", "Super", "Asia", "Unique", "SKM", "Ghani", "Qingqui", "Aiwa", "Sakai", "Shaheen", "City Super", "Unipak", "Asia Hero", "Super Speed", "Treet", "Buraq", "Pal Style", "Sonica", "Master", "Road Prince", "Excel", "Hawk", "Aerolite", "Sky Wing", "Captain", "Rockey", "Super Shahbaz", "Champion", "Stahlco", "ST-70", "Jan Power", "Challenger", "Crown", "King Rider", "Josh", "Laser", "Long Lif", "Super Hero", "DHL", "Hi-Deluxe", "Shahcar", "Rebon", "Eagle Star", "Sutlej", "Lucky", "Vicky", "Shine Star", "Gold Star", "Hi-Metto", "Fara", "Imperial", "Pak Speed", "NXG", "Stalion", "Classic", "Express", "Jaguar", "Elite", "Akai", "Royal Metro", "DYL Dhoo"};
    String modelArray[] = {"Select Model", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_bike);
        getSupportActionBar().setTitle("Sell Bike");

        sp_city = findViewById(R.id.sp_registration_city);
        sp_model = findViewById(R.id.sp_model);
        sp_bikeName = findViewById(R.id.sp_Bike_name);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);
        bikeModelClassList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Coordinates arrive as strings under "lat" and "lang". Without the bundle both TextViews
        // stay empty, and Validation then blocks the upload.
        if (bundle != null) {
            tv_latitude.setText(bundle.getString("lat"));
            tv_longitude.setText(bundle.getString("lang"));
        }
        final ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelArray);
        sp_model.setAdapter(adapter);
        sp_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from modelArray, so the selected position indexes it
                // directly. For example, index 3 gives "2002" and index 0 gives the "Select Model"
                // prompt.
                int index = sp_model.getSelectedItemPosition();
                mModel = modelArray[index];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        final ArrayAdapter adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, city);
        sp_city.setAdapter(adapter2);
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-array mapping as the model spinner; for example, index 1 gives
                // "Punjab".
                int index = sp_city.getSelectedItemPosition();
                mCityName = city[index];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final ArrayAdapter adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameArray);
        sp_bikeName.setAdapter(adapter3);
        sp_bikeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int index = sp_bikeName.getSelectedItemPosition();
                mBikeName = nameArray[index];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mAuth = FirebaseAuth.getInstance();
        final FirebaseUser currentUser = mAuth.getCurrentUser();
        bike_image = findViewById(R.id.bike_image);
        c_name = findViewById(R.id.ets_name);
        c_phone = findViewById(R.id.ets_Phone_no);
        // currentUser is used without a null check, so this screen expects a signed-in user. Its
        // phone number prefills c_phone and drives the listing query below.
        c_phone.setText(currentUser.getPhoneNumber());
        mileage = findViewById(R.id.ets_Mileage);
        bike_price = findViewById(R.id.ets_bike_price);
        bike_no = findViewById(R.id.ets_Bike_no);

        upload = findViewById(R.id.bts_upload);
        database = FirebaseDatabase.getInstance();
        ref = database.getReference("Bikes");


        bike_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is not opened here; it opens from onRequestPermissionsResult once the
                // permission is granted. check is set now and is cleared when the permission is
                // refused or no image comes back.
                ActivityCompat.requestPermissions(SellBike.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        Gallery_intent);
                check = true;
            }
        });
        mQueryEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing the count and the list first makes each change in the query result
                // replace the previous one. For example, two matching children leave c at 2.
                c = 0;
                bikeModelClassList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    BikeModelClass bikes = ds.getValue(BikeModelClass.class);
                    // The child's database key is stored on each object through setBikekey.
                    bikes.setBikekey(ds.getKey());
                    c = c + 1;
                    bikeModelClassList.add(bikes);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(SellBike.this, "Failed to get Bike", Toast.LENGTH_SHORT).show();

            }
        };
        // Only bikes whose sellerPhone_No equals the user's phone number are read. The listener
        // stays attached until onDestroy, so onDataChange runs again whenever that result changes.
        ref.orderByChild("sellerPhone_No").equalTo(currentUser.getPhoneNumber()).addValueEventListener(mQueryEventListener);

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation()) {
                    // With c at 0, 1 or 2 UploadImage runs; at 3 or more a dialog is shown
                    // instead. Before the first onDataChange arrives, c is still 0.
                    if (c >= 3) {
                        new SweetAlertDialog(SellBike.this).setTitleText("You upload only 3 bikes with this mobile!.If you want to upload more Bikes use another mobile").show();
                    } else if (c <= 3) {
                        UploadImage();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this activity's request code is handled here; any other code falls through to
        // super.
        if (requestCode == Gallery_intent) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, Gallery_intent);


            } else {
                Toast.makeText(this, "Don't have permissions", Toast.LENGTH_SHORT).show();
                check = false;
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code clears check, so the next Validation asks for
        // an image again.
        if (resultCode == RESULT_OK && requestCode == Gallery_intent) {
            uri = data.getData();
            bike_image.setImageURI(uri);
        } else {
            Toast.makeText(this, "You not select any 'Image'", Toast.LENGTH_SHORT).show();
            check = false;
        }


    }

    public void UploadImage() {
        //reference to create node in firebase and upload Image
        storageReference = FirebaseStorage.getInstance().getReference().child("BikeImages").child(UUID.randomUUID() + "_" + uri.getLastPathSegment());
        // progressDialog for 'please wait'
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please wait...");
        // Not cancellable, so the dialog stays up until a success or failure path below dismisses
        // it.
        pDialog.setCancelable(false);
        pDialog.show();
        storageReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                //get url of uploadimage
                Task<Uri> urlT = taskSnapshot.getStorage().getDownloadUrl();
                // The loop exits only after the download-URL task has finished, so isSuccessful
                // and getResult below see its final state.
                while (!urlT.isComplete()) {
                    // do nothing,wait till complete
                }
                if (!urlT.isSuccessful()) {
                    pDialog.dismiss();
                    Toast.makeText(SellBike.this, "Failed" + urlT.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Imageurl must be set before UploadBikeData runs, because the record is built
                // from it.
                Imageurl = urlT.getResult().toString();
                UploadBikeData();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pDialog.dismiss();
                Toast.makeText(SellBike.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void UploadBikeData() {

        // Price and mileage are stored as text with unit suffixes; for example, "85000" becomes
        // "85000Rs" and "12000" becomes "12000Km". The argument order follows the BikeModelClass
        // constructor.
        BikeModelClass bmc = new BikeModelClass(Imageurl, mBikeName, bike_no.getText().toString(),
                bike_price.getText().toString() + "Rs", mileage.getText().toString() + "Km", mModel, mCityName,
                c_name.getText().toString(), c_phone.getText().toString(), tv_latitude.getText().toString(), tv_longitude.getText().toString());
        // push() makes a fresh time-ordered key on the client. The write goes to that child of the
        // same "Bikes" node the query in onCreate reads.
        String key = ref.push().getKey();
        FirebaseDatabase.getInstance().getReference("Bikes").child(key).setValue(bmc)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On success the progress dialog closes and the confirmation's Ok button
                        // finishes the activity. A failed write does nothing here; the failure
                        // listener below dismisses the dialog and shows the error.
                        if (task.isSuccessful()) {
                            pDialog.dismiss();
                            new TTFancyGifDialog.Builder(SellBike.this)
                                    .setTitle("Upload Successful.")
                                    .setPositiveBtnText("Ok")
                                    .setPositiveBtnBackground("#22b573")
                                    .isCancellable(true)
                                    .OnPositiveClicked(new TTFancyGifDialogListener() {
                                        @Override
                                        public void OnClick() {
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
                Toast.makeText(SellBike.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the query listener registered in onCreate, so onDataChange stops running for a
        // destroyed activity.
        ref.removeEventListener(mQueryEventListener);
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure, so only one error shows
     * at a time, and each field that passes has its error cleared. The text fields are checked
     * only for being empty, not for their format. After them come the image flag and the three
     * spinner prompts.
     */
    private boolean Validation() {
        if (bike_no.getText().toString().isEmpty()) {
            bike_no.setError("Enter bike number");

            return false;
        } else {
            bike_no.setError(null);
        }
        if (c_name.getText().toString().isEmpty()) {
            c_name.setError("Enter your name");

            return false;
        } else {
            c_name.setError(null);
        }
        if (bike_price.getText().toString().isEmpty()) {
            bike_price.setError("Enter price");

            return false;
        } else {
            bike_price.setError(null);
        }
        if (mileage.getText().toString().isEmpty()) {
            mileage.setError("Enter milAge");

            return false;
        } else {
            mileage.setError(null);
        }
        // The coordinate TextViews are filled only from the launching intent, so an error here
        // means the screen was opened without them.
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
        // check is set on tapping the image and cleared on a refused permission or an empty pick.
        if (check == false) {
            new SweetAlertDialog(this).setTitleText("You must select 'Image'.").show();
            return false;

        } else if (mCityName.equals("Select Registered City or Provinces")) {
            new SweetAlertDialog(this).setTitleText("You must select 'City'.").show();
            return false;

        } else if (mModel.equals("Select Model")) {
            new SweetAlertDialog(this).setTitleText("You must select 'Model'.").show();
            return false;
        } else if (mBikeName.equals("Select Bike Name")) {
            new SweetAlertDialog(this).setTitleText("You must select 'Bike Name'.").show();
            return false;
        } else {
            return true;

        }

    }
}
