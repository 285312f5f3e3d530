/*
 * Binds a list of BikeModel entries into inflated card rows, loading each picture with Glide and
 * filling the text views from the model's getters. The delete button on a row asks for
 * confirmation in a SweetAlertDialog. It then removes the Storage object behind the image URL, and
 * its completion callback removes the record keyed by the bike key under the "Bikes" node. The
 * update button hands every field of the row to UpdateBike as intent extras. Rows scale in when
 * first shown further down the list, and bikeFilteredList swaps in a new list and redraws all
 * rows.
 */
package com.soltetra.bikeservices.CustomerPackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each BikeModel in a speceficbikeitem row, with per-row delete (image first, then database
 * record, whether or not the image could be deleted) and update (opens UpdateBike) actions.
 */
class MyBikeAdapter extends RecyclerView.Adapter<MyBikeViewHolder> {

    /**
     * Used for Glide loads, both dialogs and starting UpdateBike.
     */
    private Context mContext;
    /**
     * Backing list, read by position on every bind and click; bikeFilteredList replaces the
     * reference with the list it is given.
     */
    private List<BikeModel> BikModelList;
    private DatabaseReference mRef;
    private ValueEventListener eventListener;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Image URL of the most recent delete or update click, shared by all rows and overwritten on
     * each click.
     */
    String imageUri = "";


    public MyBikeAdapter(Context mContext, List<BikeModel> BikModelList) {
        this.mContext = mContext;
        this.BikModelList = BikModelList;

    }

    @NonNull
    @Override
    public MyBikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speceficbikeitem, parent, false);

        return new MyBikeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyBikeViewHolder holder, int position) {

        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        options.error(R.drawable.ic_error_red);
        Glide.with(mContext).load(BikModelList.get(position).getBikeImage()).apply(options).into(holder.bike_img);
        holder.b_name.setText(BikModelList.get(position).getBikeName());
        holder.b_price.setText(BikModelList.get(position).getBikePrice());
        holder.b_model.setText(BikModelList.get(position).getBikeModel());
        holder.b_city.setText(BikModelList.get(position).getCity());
        holder.b_mileage.setText(BikModelList.get(position).getMileAge());
        holder.b_no.setText(BikModelList.get(position).getBikeNumber());
        holder.c_name.setText(BikModelList.get(position).getSeller_Name());
        holder.c_phone.setText(BikModelList.get(position).getSellerPhone_No());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the click happens rather than captured at bind time,
                // so the click acts on the item this holder shows now, even if items shifted after
                // binding.
                String bikekey = BikModelList.get(holder.getAdapterPosition()).getBikekey();
                imageUri = BikModelList.get(holder.getAdapterPosition()).getBikeImage();

                DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("Bikes");
                // Built from the image's download URL before the dialog opens, so the confirm
                // listener can capture it as a final local.
                final StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(imageUri);


                // Nothing is deleted until "Yes!" is pressed; "No" only closes the dialog.
                final SweetAlertDialog sw = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure want to delete?")
                        .setConfirmText("Yes!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {

                                // The database record is removed once the image delete has
                                // finished, also when the image was already gone.
                                storageReference.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The listener does not check task.isSuccessful(), so the
                                        // dialog closes and the record removal goes ahead after a
                                        // failed image delete too.
                                        sDialog.dismiss();

                                        // Removes Bikes/<bikekey>; the returned task is not
                                        // awaited, so the success dialog shows before the removal
                                        // is confirmed.
                                        mRef.child(bikekey).removeValue();

                                        // Clear the shown item once the bike is deleted
                                        holder.b_name.setText("");
                                        holder.b_no.setText("");
                                        holder.b_city.setText("");
                                        holder.b_mileage.setText("");
                                        holder.b_model.setText("");
                                        holder.b_price.setText("");
                                        holder.c_name.setText("");
                                        holder.c_phone.setText("");
                                        // Only this row's views are reset; BikModelList keeps the
                                        // entry, so notifyDataSetChanged or a rebind of this
                                        // position shows its values again.
                                        holder.bike_img.setImageResource(R.drawable.pic_img);

                                        SweetAlertDialog suc = new SweetAlertDialog(mContext).setTitleText("Deleted Successful.");
                                        suc.show();
                                    }
                                });

                            }
                        }).setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                sw.show();
            }
        });

        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String bikekey = BikModelList.get(holder.getAdapterPosition()).getBikekey();
                imageUri = BikModelList.get(holder.getAdapterPosition()).getBikeImage();
                // Each field goes in as an extra so UpdateBike can prefill its form; "key" picks
                // the record to change and "old_image" carries the current image URL.
                mContext.startActivity(new Intent(mContext, UpdateBike.class)
                        .putExtra("old_image", imageUri)
                        .putExtra("key", bikekey)
                        .putExtra("b_name", BikModelList.get(holder.getAdapterPosition()).getBikeName())
                        .putExtra("b_no", BikModelList.get(holder.getAdapterPosition()).getBikeNumber())
                        .putExtra("b_price", BikModelList.get(holder.getAdapterPosition()).getBikePrice())
                        .putExtra("b_mileage", BikModelList.get(holder.getAdapterPosition()).getMileAge())
                        .putExtra("b_model", BikModelList.get(holder.getAdapterPosition()).getBikeModel())
                        .putExtra("b_city", BikModelList.get(holder.getAdapterPosition()).getCity())
                        .putExtra("name", BikModelList.get(holder.getAdapterPosition()).getSeller_Name())
                        .putExtra("phone", BikModelList.get(holder.getAdapterPosition()).getSellerPhone_No())
                        .putExtra("latitude_key", BikModelList.get(holder.getAdapterPosition()).getBike_seller_latitude())
                        .putExtra("longitude_key", BikModelList.get(holder.getAdapterPosition()).getBike_seller_longitude()));


            }
        });
        SetAnimation(holder.itemView, position);
    }

    public void SetAnimation(View viewToAnimate, int position) {
        // Plays only for positions beyond every earlier one. For example, binding 0, 1 and 2
        // animates each and leaves lastPosition at 2, so scrolling back and rebinding 1 shows it
        // without animation.
        if (position > lastPosition) {
            // Grows from zero to full size on both axes around the view's centre (pivot 0.5
            // relative to itself).
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1500);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return BikModelList.size();
    }

    /**
     * lastPosition is not reset here, so positions up to the old maximum will not animate again
     * after filtering.
     */
    public void bikeFilteredList(ArrayList<BikeModel> filterList) {
        BikModelList = filterList;
        notifyDataSetChanged();
    }
}
