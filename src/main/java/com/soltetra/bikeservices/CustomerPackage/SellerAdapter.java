/*
 * Binds SellerModel items into RecyclerView rows that show an image loaded by Glide, a name, a
 * price and an address. Each row's detail and location buttons open SellerDetailActivity or
 * ShowLocation. When an interstitial ad is held in mInterstitialAd, the button first shows it and
 * navigates only after it is dismissed, then clears the field and requests a new ad; with no ad
 * held, it navigates at once. Rows scale in only the first time a higher position is bound, and
 * FilteredListOfSparePart swaps in a new list.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.app.Activity;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.soltetra.bikeservices.MechanicPackage.ShowLocation;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class SellerAdapter extends RecyclerView.Adapter<SellerViewHolder> {
    /**
     * Holds the caller's list reference, which FilteredListOfSparePart later replaces.
     */
    private List<SellerModel> sellerModelClassList;
    /**
     * Cast to Activity when an ad is shown, so adapters that show ads must be built with an
     * Activity.
     */
    private Context mContext;

    /**
     * Null whenever no ad is ready. loadInsAd's callbacks set or clear it, and each dismissal
     * handler resets it to null.
     */
    private InterstitialAd mInterstitialAd;


    public SellerAdapter(Context mContext, List<SellerModel> sellerModelClassList) {
        this.mContext = mContext;
        this.sellerModelClassList = sellerModelClassList;
    }

    @NonNull
    @Override
    public SellerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sparepartitem, viewGroup, false);
        return new SellerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SellerViewHolder sellerViewHolder, int i) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
        requestOptions.error(R.drawable.ic_error_red);
        // Glide shows the placeholder drawable while loading and ic_error_red if the load fails.
        Glide.with(mContext).load(sellerModelClassList.get(i).getImage())
                .apply(requestOptions)
                .into(sellerViewHolder.sellerImage);
        sellerViewHolder.name.setText(sellerModelClassList.get(i).getSparePart_Name());
        sellerViewHolder.price.setText(sellerModelClassList.get(i).getPrice());
        sellerViewHolder.shop_city.setText(sellerModelClassList.get(i).getAddress());
        // MobileAds.initialize and loadInsAd run on every bind, so each bound row starts another
        // ad request, and the latest loaded ad replaces the field.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInsAd();
        sellerViewHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) mContext);
                    // The callback is attached to the ad just shown, so navigation waits until the
                    // user dismisses it.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(mContext, SellerDetailActivity.class);

                            // getAdapterPosition is read at dismissal time, not from the bind-time
                            // i, so the extras come from the row's current position.
                            intent.putExtra("Image", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getImage());
                            intent.putExtra("Name", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSparePart_Name());
                            intent.putExtra("key", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getKey());
                            mContext.startActivity(intent);
                            // Clearing the field before reloading makes taps during the reload
                            // navigate directly instead of reusing the shown ad.
                            mInterstitialAd = null;
                            loadInsAd();

                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, SellerDetailActivity.class);

                    intent.putExtra("Image", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getImage());
                    intent.putExtra("Name", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSparePart_Name());
                    intent.putExtra("key", sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getKey());
                    mContext.startActivity(intent);


                }

            }
        });
        sellerViewHolder.sellerLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) mContext);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Passes the same "key", "lat" and "lang" extras as the no-ad branch
                            // below.
                            String key = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getKey();
                            String lat = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSellerLatitude();
                            String lang = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSellerLongitude();
                            Intent intent = new Intent(mContext, ShowLocation.class);
                            intent.putExtra("key", key);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lang", lang);
                            mContext.startActivity(intent);
                            mInterstitialAd = null;
                            loadInsAd();
                        }
                    });
                } else {
                    String key = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getKey();
                    String lat = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSellerLatitude();
                    String lang = sellerModelClassList.get(sellerViewHolder.getAdapterPosition()).getSellerLongitude();
                    Intent intent = new Intent(mContext, ShowLocation.class);
                    intent.putExtra("key", key);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lang", lang);
                    mContext.startActivity(intent);

                }

            }
        });
        SetAnimation(sellerViewHolder.itemView, i);
    }

    /**
     * Highest position animated so far. It starts at -1 so that position 0 also animates.
     */
    private int lastPosition = -1;

    public void SetAnimation(View viewToAnimate, int position) {
        // Binding positions 0, 1 and 2 animates each one, but scrolling back to 1 does not,
        // because 1 is not greater than 2. Each animation scales the row from 0 to full size about
        // its centre over 1500 ms.
        if (position > lastPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1500);
            viewToAnimate.startAnimation(scaleAnimation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return sellerModelClassList.size();
    }

    /**
     * Replaces the list reference and redraws every row. lastPosition is not reset, so positions
     * already passed do not animate again.
     */
    public void FilteredListOfSparePart(ArrayList<SellerModel> filterList) {
        sellerModelClassList = filterList;
        notifyDataSetChanged();

    }

    private void loadInsAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // On a failed load the field is set to null, so row taps navigate without an ad.
        InterstitialAd.load(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                mInterstitialAd = null;

            }
        });
    }
}
