/*
 * Binds a list of BikeModelClass rows to bikeitem views in a RecyclerView, loading each bike's
 * image with Glide and filling in name, price, model and city. Each row has two buttons: one opens
 * BikeDetailActivity with the bike's image, name, price, model and key as extras, and the other
 * opens ShowLocation with the key and the seller's coordinates. When an AdMob interstitial is
 * loaded, a tap shows it first and navigates only after it is dismissed; otherwise it navigates at
 * once. The interstitial sits in one field shared by all rows, which loadInsAd fills
 * asynchronously and the click handlers clear once it has been shown. FilteredList swaps the
 * backing list for search results.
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

public class BikeAdapter extends RecyclerView.Adapter<BikeViewHolder>{
    /**
     * Must be an Activity: the click handlers cast it to Activity to show the interstitial, so any
     * other Context throws ClassCastException on a tap while an ad is loaded.
     */
    private Context mContext ;
    /**
     * The list currently displayed, held by reference; FilteredList replaces it, and getItemCount
     * and every bind read from it.
     */
    private List<BikeModelClass> bikModelClassList;
    private List<BikeModelClass> bikModelClassListFull;


    /**
     * One ad shared by all rows; it is null until a load succeeds and again after each display, so
     * only the first tap after a load shows it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Highest position animated so far; it starts at -1 so that row 0 animates on its first bind.
     */
    private int lastPosition = -1;

    public  BikeAdapter(Context mContext, List<BikeModelClass> bikModelClassList){
        this.mContext = mContext;
        this.bikModelClassList=bikModelClassList;
    }


    @NonNull
    @Override
    public BikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bikeitem,parent,false);
        return new BikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BikeViewHolder bikeViewHolder, int position) {

        // The placeholder shows while the image loads, and the error drawable shows if the load
        // fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        options.error(R.drawable.ic_error_red);

        Glide.with(mContext)
                .load(bikModelClassList.get(position).getBikeImage())
                .apply(options)
                .into(bikeViewHolder.bikeImage);

        bikeViewHolder.bike_name.setText(bikModelClassList.get(position).getBikeName());
        bikeViewHolder.price.setText(bikModelClassList.get(position).getBikePrice());
        bikeViewHolder.model.setText(bikModelClassList.get(position).getBikeModel());
        bikeViewHolder.bikeCity.setText(bikModelClassList.get(position).getCity());

        // Runs on every bind, together with loadInsAd below, so each bound row starts a new
        // interstitial request; each success replaces and each failure clears the shared
        // mInterstitialAd.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInsAd();


        bikeViewHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) mContext);
                    // The dismissal callback is set after show(); the intent is built only when
                    // the user closes the ad, from the holder's adapter position at that moment
                    // rather than the bound position.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            Intent intent = new Intent(mContext, BikeDetailActivity.class);

                            intent.putExtra("bike_Image",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeImage());
                            intent.putExtra("bike_Name",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeName());
                            intent.putExtra("bike_price",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikePrice());
                            intent.putExtra("bike_model",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeModel());
                            intent.putExtra("key",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikekey());

                            mContext.startActivity(intent);
                            // Clearing and then reloading means the next tap sees null until the
                            // new ad arrives, and in that case navigates straight away.
                            mInterstitialAd = null;
                            loadInsAd();



                        }
                    });
                }else {

                    // No ad is ready, so details open at once with the same five extras as the ad
                    // path.
                    Intent intent = new Intent(mContext, BikeDetailActivity.class);

                    intent.putExtra("bike_Image",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeImage());
                    intent.putExtra("bike_Name",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeName());
                    intent.putExtra("bike_price",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikePrice());
                    intent.putExtra("bike_model",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikeModel());
                    intent.putExtra("key",bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikekey());

                    mContext.startActivity(intent);
                }

            }
        });
        bikeViewHolder.bike_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) mContext);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            // Latitude and longitude go out as the raw strings stored on the row,
                            // under the keys lat and lang.
                            String key = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikekey();
                            String lat = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBike_seller_latitude();
                            String lang = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBike_seller_longitude();
                            Intent intent = new Intent(mContext, ShowLocation.class);
                            intent.putExtra("key",key);
                            intent.putExtra("lat",lat);
                            intent.putExtra("lang",lang);
                            mContext.startActivity(intent);
                            mInterstitialAd = null;
                            loadInsAd();
                        }
                    });
                }else {
                    String key = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBikekey();
                    String lat = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBike_seller_latitude();
                    String lang = bikModelClassList.get(bikeViewHolder.getAdapterPosition()).getBike_seller_longitude();
                    Intent intent = new Intent(mContext, ShowLocation.class);
                    intent.putExtra("key",key);
                    intent.putExtra("lat",lat);
                    intent.putExtra("lang",lang);
                    mContext.startActivity(intent);
                }

            }
        });

        SetAnimation(bikeViewHolder.itemView,position);
    }
    /**
     * Scales the row from zero to full size around its centre over 1500 ms, but only when the
     * position is beyond every row animated before. Example: after rows 0–5 appear, lastPosition
     * is 5; scrolling back to row 3 shows no animation, while row 6 animates and sets lastPosition
     * to 6.
     */
    public void SetAnimation(View viewToAnimate, int position){
        if (position>lastPosition){
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,
                    Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(1500);
            viewToAnimate.startAnimation(scaleAnimation);
            lastPosition = position;
        }

    }
    @Override
    public int getItemCount() {
        return bikModelClassList.size();
    }


    /**
     * Replaces the displayed list with the filtered one and rebinds every row; lastPosition is not
     * reset, so rows at positions already reached appear without the scale animation.
     */
    public void FilteredList(ArrayList<BikeModelClass> filterList){
        bikModelClassList = filterList;
        notifyDataSetChanged();

    }
    /**
     * Starts an asynchronous interstitial load whose result arrives on the callbacks, which set or
     * clear the shared field; a click right after this call still sees the previous value.
     */
    private void loadInsAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

         InterstitialAd.load(mContext,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load there is no ad, so taps navigate directly until a
                        // later bind triggers a successful load.
                        mInterstitialAd = null;

                    }
                });
    }
}
