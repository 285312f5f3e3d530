/*
 * Holds the views of one bike row for a RecyclerView: image, location icon, name, price, model and
 * city texts, detail button and card. Each is looked up by id once, when the holder is created, so
 * binding code does not search the layout again.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetra.bikeservices.R;

class BikeViewHolder extends RecyclerView.ViewHolder {
    ImageView bikeImage;
    Button detail;
    CardView cardView;
    View mCallView;
    ImageView bike_location;
    TextView bike_name, price, model, bikeCity;

    public BikeViewHolder(@NonNull View itemView) {
        super(itemView);
        bikeImage = itemView.findViewById(R.id.bike_imageView);
        bike_location = itemView.findViewById(R.id.bike_location);
        bike_name = itemView.findViewById(R.id.tv_bike_name);
        price = itemView.findViewById(R.id.tv_bike_price);
        model = itemView.findViewById(R.id.tv_bike_model);
        bikeCity = itemView.findViewById(R.id.tv_bike_city);
        detail = itemView.findViewById(R.id.bike_detail_bt);
        cardView = itemView.findViewById(R.id.bike_Card_View);
        // Keeps the row's root view itself next to the child views found above.
        mCallView = itemView;
    }
}
