/*
 * Supplies a RecyclerView with mechanic rows from a list of MechanicModel. It inflates
 * mechaniclist rows into MyMechanicViewHolder and fills in the name, the experience with " Year"
 * added, and the city. Each row's detail and location controls open DisplayMechanicProfile or
 * ShowLocation with that mechanic's fields as extras. When an interstitial ad is ready, it is
 * shown first and the navigation happens on dismissal, after which another ad is loaded.
 * mInterstitialAd is shared by all rows and is set or cleared only by loadInsAd's callbacks and
 * the dismissal handlers.
 */
package com.soltetra.bikeservices.MechanicPackage;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class MyMechanicAdapter  extends  RecyclerView.Adapter<MyMechanicViewHolder> {
    /**
     * Null means no ad is ready, so a click navigates at once instead of showing an ad.
     */
    private InterstitialAd mInterstitialAd;
    private Context mContext ;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition=-1;
    /**
     * Held by reference and replaced wholesale by mFilteredList.
     */
    private List<MechanicModel> mechanicModelList ;

    public MyMechanicAdapter(Context mContext, List<MechanicModel> mechanicModelList) {
        this.mContext = mContext;
        this.mechanicModelList = mechanicModelList;
    }

    @NonNull
    @Override
    public MyMechanicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mechaniclist,parent,false);
        return new MyMechanicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyMechanicViewHolder holder, int position) {
        holder.m_name.setText(mechanicModelList.get(position).getMechanic_name());
        // For example, an experience of "5" is shown as "5 Year".
        holder.m_exp.setText(mechanicModelList.get(position).getMechanic_experience()+" Year");
        holder.m_c.setText(mechanicModelList.get(position).getMechanic_city());

        // This runs on every bind, as does loadInsAd below. Each bound row starts a new ad load,
        // and the latest result to arrive replaces mInterstitialAd.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInsAd();

        holder.detail.setOnClickListener((view)->{

            final Intent i = new Intent(mContext, DisplayMechanicProfile.class);
            // The ad branch defers navigation to the dismissal callback, and the else branch
            // navigates immediately with the same six extras.
            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) mContext);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Position is read at dismissal time, so the extras follow the holder's
                        // current adapter position rather than the position it was bound at.
                        i.putExtra("m_name",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_name());
                        i.putExtra("m_phone",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_phone());
                        i.putExtra("m_key",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_key());
                        i.putExtra("m_sn",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_shop_name());
                        i.putExtra("m_ex",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_experience());
                        i.putExtra("ct",mechanicModelList.get(holder.getAdapterPosition()).getMechanic_city());
                        mContext.startActivity(i);
                        // Clearing the used ad sends any click made before the reload completes
                        // down the no-ad path; loadInsAd then refills the field asynchronously.
                        mInterstitialAd = null;
                        loadInsAd();
                    }
                });
            } else {

                i.putExtra("m_name", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_name());
                i.putExtra("m_phone", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_phone());
                i.putExtra("m_key", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_key());
                i.putExtra("m_sn", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_shop_name());
                i.putExtra("m_ex", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_experience());
                i.putExtra("ct", mechanicModelList.get(holder.getAdapterPosition()).getMechanic_city());
                mContext.startActivity(i);
            }
        });


        // Follows the same ad-first pattern as the detail button, passing the key and coordinates
        // to ShowLocation.
        holder.location.setOnClickListener((view)-> {
            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) mContext);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        final String mechanic_key = mechanicModelList.get(holder.getAdapterPosition()).getMechanic_key();
                        final String mechanic_latitude = mechanicModelList.get(holder.getAdapterPosition()).getMechanic_latitude();
                        final String mechanic_longitude= mechanicModelList.get(holder.getAdapterPosition()).getMechanic_longitude();
                        Intent intent  = new Intent(mContext,ShowLocation.class);
                        intent.putExtra("key",mechanic_key);
                        intent.putExtra("lat",mechanic_latitude);
                        // The longitude travels under the key "lang", so the receiving screen must
                        // read that key.
                        intent.putExtra("lang",mechanic_longitude);


                        mContext.startActivity(intent);
                        mInterstitialAd = null;
                        loadInsAd();
                    }
                });
            } else {

                final String mechanic_key = mechanicModelList.get(holder.getAdapterPosition()).getMechanic_key();
                final String mechanic_latitude = mechanicModelList.get(holder.getAdapterPosition()).getMechanic_latitude();
                final String mechanic_longitude= mechanicModelList.get(holder.getAdapterPosition()).getMechanic_longitude();
                Intent intent  = new Intent(mContext,ShowLocation.class);
                intent.putExtra("key",mechanic_key);
                intent.putExtra("lat",mechanic_latitude);
                intent.putExtra("lang",mechanic_longitude);
                mContext.startActivity(intent);
            }

        });

        // Called on every bind, but SetAnimation only animates positions not reached before.
        SetAnimation(holder.itemView,position);
    }

    public void SetAnimation(View viewToAnimate , int position){
        // Example: after rows 0 to 5 have animated, lastPosition is 5. Rebinding row 3 while
        // scrolling back skips the animation, and row 6 animates and sets lastPosition to 6.
        if (position>lastPosition){
            // Scales from zero to full size around the view's centre (pivot 0.5 of its own width
            // and height) over 1500 ms.
            ScaleAnimation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            animation.setDuration(1500);
            viewToAnimate.startAnimation(animation);
            lastPosition = position ;
        }
    }
    @Override
    public int getItemCount() {
        return mechanicModelList.size();
    }
    /**
     * Swaps in filterList and redraws every row; lastPosition is not reset, so filtered rows at
     * positions already reached appear without animation.
     */
    public void mFilteredList(ArrayList<MechanicModel> filterList) {
        mechanicModelList= filterList;
        notifyDataSetChanged();


    }



    /**
     * Loading is asynchronous: this returns at once, and mInterstitialAd changes only when one of
     * the callbacks below runs. With several loads in flight, the last callback to arrive decides
     * the field.
     */
    private void loadInsAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mContext,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so clicks navigate directly until a
                        // later load succeeds.
                        mInterstitialAd = null;
                    }
                });
    }
}
