/*
 * Holds one seller card's child views, each looked up once by id in the constructor. An adapter
 * can then fill the image, location icon, name, price, shop and city text and the detail button
 * without searching the row again.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetra.bikeservices.R;

class SellerViewHolder extends RecyclerView.ViewHolder {
    ImageView sellerImage,sellerLocation;
    TextView name, price, shop_city;
    CardView cardView;
    Button detail;

    /**
     * mCallView is the whole row, the same object passed in as itemView, kept for whole-row
     * handling such as clicks.
     */
    View mCallView;

    public SellerViewHolder(View itemView) {
        super(itemView);
        sellerImage = itemView.findViewById(R.id.seller_imageView);
        sellerLocation = itemView.findViewById(R.id.seller_location);
        name = itemView.findViewById(R.id.tv_name);
        price = itemView.findViewById(R.id.tv_price);
        shop_city = itemView.findViewById(R.id.tv_sc);
        cardView = itemView.findViewById(R.id.seller_Card_View);
        detail = itemView.findViewById(R.id.detail_bt);
        mCallView = itemView;

    }

}
