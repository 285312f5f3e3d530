/*
 * Holds the views of one speceficbikeitem row, looked up once by ID when the holder is created so
 * MyBikeAdapter can fill and wire them on every bind without repeating the lookups.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetra.bikeservices.R;

class MyBikeViewHolder extends RecyclerView.ViewHolder {
     ImageView bike_img;
     /**
      * The b_ views get the bike's name, price, number, city, mileage and model, and c_name and
      * c_phone get the seller's name and phone.
      */
     TextView b_name,b_price,b_no,b_city,b_mileage,b_model,c_name,c_phone;
     /**
      * The whole row, the same view as itemView.
      */
     View mCallView;
     /**
      * Their click listeners are set again on every bind, replacing the ones from the previous
      * bind.
      */
     Button update,delete;
     CardView cardView;
    public MyBikeViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated layout has no view with that ID, so the layout
        // must provide all of these IDs.
        bike_img = itemView.findViewById(R.id.img_bike_detail);
        b_name = itemView.findViewById(R.id.tv_bike_name);
        b_no = itemView.findViewById(R.id.tv_bike_no);
        b_price = itemView.findViewById(R.id.tv_bike_price);
        b_model = itemView.findViewById(R.id.tv_model);
        b_city = itemView.findViewById(R.id.tv_city);
        b_mileage = itemView.findViewById(R.id.tv_mileage);
        c_name = itemView.findViewById(R.id.tv_s_name);
        c_phone = itemView.findViewById(R.id.tv_s_phone);
        update = itemView.findViewById(R.id.btn_update);
        delete = itemView.findViewById(R.id.btn_delete);
        cardView = itemView.findViewById(R.id.bike_Card_View);
        mCallView = itemView;
    }

}
