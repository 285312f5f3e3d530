/*
 * Loads the image URL from the "photo" extra into a full-screen ImageView through Glide.
 */
package com.soltetra.bikeservices;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the image whose URL arrives in the "photo" extra, full size.
 */
public class DisplayPhoto extends AppCompatActivity {
    ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_photo);
        getSupportActionBar().setTitle("Photo");
        photo = findViewById(R.id.display_photo);
        // The placeholder shows while the load runs, and the error drawable takes its place if the
        // load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        options.error(R.drawable.ic_error_red);
        Glide.with(this).load(getIntent().getStringExtra("photo")).apply(options).into(photo);
    }
}
