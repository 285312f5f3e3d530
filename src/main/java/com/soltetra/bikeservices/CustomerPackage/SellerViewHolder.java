/*
 * Caches the child views of one seller row for a RecyclerView adapter, so each view is looked up
 * once when the row is inflated rather than on every bind.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetra.bikeservices.R;

class SellerViewHolder extends RecyclerView.ViewHolder {
    ImageView sellerImage,sellerLocation;
    TextView name;
    Button detail;
    TextView price,shop_city;
    CardView cardView;
    View mCallView;
    public SellerViewHolder(View view) {
        super(view);
        sellerImage = view.findViewById(R.id.seller_imageView);
        sellerLocation = view.findViewById(R.id.seller_location);
        name = view.findViewById(R.id.tv_name);
        detail = view.findViewById(R.id.bt_detail);
        price = view.findViewById(R.id.tv_price);
        shop_city = view.findViewById(R.id.tv_shop_city);
        cardView = view.findViewById(R.id.seller_Card_View);
        // mCallView keeps the row's root view itself, alongside the individual child views.
        mCallView = view;
    }
}
