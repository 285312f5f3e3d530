/*
 * Binds spare-part items to rows that show the image, name, price and address. When a row's
 * buttons are tapped, it starts SellerDetail or ShowLocation with that item's fields as extras.
 * The list it reads can be swapped out entirely by FilteredList, which DisplaySellerData calls on
 * every search or data change. Rows scale in the first time they appear while scrolling down.
 */
package com.soltetra.bikeservices.SellerPackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soltetra.bikeservices.MechanicPackage.ShowLocation;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

class SellerAdapter extends RecyclerView.Adapter<SellerViewHolder> {
    private List<SellerModelClass> sellerModelClassList;
    private Context mContext;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public SellerAdapter(Context context, List<SellerModelClass> sellerModelClassList) {
        this.mContext = context;
        this.sellerModelClassList = sellerModelClassList;
    }

    @NonNull
    @Override
    public SellerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selleritem, parent, false);
        return new SellerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SellerViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder shows while Glide loads, and the error drawable replaces it if the load
        // fails.
        requestOptions.placeholder(R.drawable.placeholder);
        requestOptions.error(R.drawable.ic_error_red);

        Glide.with(mContext).load(sellerModelClassList.get(position).getImage()).apply(requestOptions).into(holder.sellerImage);
        holder.name.setText(sellerModelClassList.get(position).getSparePart_Name());
        holder.price.setText(sellerModelClassList.get(position).getPrice());
        holder.shop_city.setText(sellerModelClassList.get(position).getAddress());


        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up by getAdapterPosition at click time rather than by the bound
                // position, so the lookup uses the row's current place in the list.
                String image = sellerModelClassList.get(holder.getAdapterPosition()).getImage();
                String name = sellerModelClassList.get(holder.getAdapterPosition()).getSparePart_Name();
                String key = sellerModelClassList.get(holder.getAdapterPosition()).getKey();

                // SellerDetail reads these extras as "Image", "Name" and "key"; it uses the key to
                // load the rest of the record.
                Intent Detail = new Intent(mContext, SellerDetail.class);
                Detail.putExtra("Image", image);
                Detail.putExtra("Name", name);
                Detail.putExtra("key", key);
                mContext.startActivity(Detail);


            }
        });

        holder.sellerLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = sellerModelClassList.get(holder.getAdapterPosition()).getKey();
                String sellerLatitude = sellerModelClassList.get(holder.getAdapterPosition()).getSellerLatitude();
                String sellerLongitude = sellerModelClassList.get(holder.getAdapterPosition()).getSellerLongitude();

                // ShowLocation receives the coordinates as strings under "lat" and "lang", the
                // same keys UploadMechanic reads.
                Intent locIntent = new Intent(mContext, ShowLocation.class);
                locIntent.putExtra("key", key);
                locIntent.putExtra("lat", sellerLatitude);
                locIntent.putExtra("lang", sellerLongitude);

                mContext.startActivity(locIntent);
            }
        });

        SetAnimation(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return sellerModelClassList.size();
    }

    /**
     * Replaces the list reference instead of copying into the old list, then redraws every row.
     */
    public void FilteredList(ArrayList<SellerModelClass> filterList) {
        sellerModelClassList = filterList;
        notifyDataSetChanged();
    }

    public void SetAnimation(View AnimateView, int pos) {
        // Only positions beyond lastPosition animate, so scrolling back up does not replay the
        // animation; for example, once rows 0 to 5 have animated, rebinding row 3 is skipped.
        if (pos > lastPosition) {
            // Scales the view from zero to full size about its own centre (0.5 of its width and
            // height) over 1500 ms.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1500);
            AnimateView.startAnimation(anim);
            lastPosition = pos;
        }
    }
}
