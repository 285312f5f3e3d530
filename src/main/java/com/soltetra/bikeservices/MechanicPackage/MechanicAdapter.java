/*
 * Binds a list of mechanic entries to rows of the mechanic list layout and wires each row's
 * performance, update and delete buttons. Performance opens MyPerformance with the phone, and
 * update opens UpdateMechanic with every field of the entry, including the coordinates that the
 * row does not show. Delete works in two stages that share adapter fields. The tap clears the
 * three key lists, starts one filtered read each of TimeRating, QualityRating and
 * ProblemSolverRating to fill them, and shows a confirm dialog. The confirm callback then removes
 * the profile by its key and removes each collected rating key. Rows get a scale-in animation the
 * first time a higher position is bound.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soltetra.bikeservices.R;

import java.util.ArrayList;
import java.util.List;

public class MechanicAdapter extends RecyclerView.Adapter<MechanicViewHolder> {
  private Context mContext;
  /**
   * The list is stored as the reference passed in. getItemCount and every click handler read it at
   * the moment they run.
   */
  private List<MechanicModelClass> mechanicModelClassList;

  /**
   * Reassigned three times per delete tap, so after a tap it holds only the ProblemSolverRating
   * listener.
   */
  private ValueEventListener mQueryEventListener;

  /**
   * These lists are shared by all rows. They are filled asynchronously by the rating queries and
   * read later in the confirm callback.
   */
  List<String> timeRatingKeys = new ArrayList<>(), qualityRatingKeys = new ArrayList<>(), problemRatingKeys = new ArrayList<>();
  private DatabaseReference mRef;

  /**
   * Phone of the mechanic from the latest delete tap, used as the equalTo value in all three
   * rating queries.
   */
  String mPhone;

  public MechanicAdapter(Context mContext, List<MechanicModelClass> mechanicModelClassList) {
    this.mContext = mContext;
    this.mechanicModelClassList = mechanicModelClassList;
  }
  @NonNull
  @Override
  public MechanicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row view itself.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.speceficmechaniclist, parent, false);

    return new MechanicViewHolder(v);
  }



  /**
   * Text is set from the bound position, while the click handlers look up the entry again when
   * clicked.
   */
  @Override
  public void onBindViewHolder(final MechanicViewHolder holder, int position) {

    holder.m_name.setText(mechanicModelClassList.get(position).getMechanic_name());
    holder.m_phone.setText(mechanicModelClassList.get(position).getMechanic_phone());
    holder.m_experience.setText(mechanicModelClassList.get(position).getMechanic_experience());
    holder.m_shop_name.setText(mechanicModelClassList.get(position).getMechanic_shop_name());
    holder.m_cityName.setText(mechanicModelClassList.get(position).getMechanic_city());

    holder.performance.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getAdapterPosition is read at click time rather than using the bound position, so a row
        // that has moved still opens its current entry.
        String phone=  mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_phone();
        mContext.startActivity(new Intent(mContext,MyPerformance.class).putExtra("phone",phone));
      }
    });

    holder.delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Key of the profile under MechanicProfile. It is final so that the dialog callback can
        // use it.
        final String mKey = mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_key();

        mPhone = mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_phone();
        // Keys from an earlier tap must not be deleted with this mechanic.
        timeRatingKeys.clear();
        qualityRatingKeys.clear();
        problemRatingKeys.clear();

        // look up this mechanic's rating entries so they can be removed together with the profile
        final DatabaseReference timeRef= FirebaseDatabase.getInstance().getReference("TimeRating");
        mQueryEventListener = new ValueEventListener() {
          @Override
          public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Every entry whose phone equals mPhone is kept, so all of them are deleted.
            for (DataSnapshot ds: dataSnapshot.getChildren()){
              // Each matching child is mapped to RatingModelClass only to carry the snapshot key,
              // and only that key is kept.
              RatingModelClass ratingModelClass= ds.getValue(RatingModelClass.class);
              ratingModelClass.setRatingKey(ds.getKey());
              timeRatingKeys.add(ratingModelClass.getRatingKey());

            }
          }

          @Override
          public void onCancelled(@NonNull DatabaseError databaseError) {
            // On a failed read, a toast is shown and the time key list stays empty.
            Toast.makeText(mContext,"Failed to get Rating",Toast.LENGTH_SHORT).show();
          }
        };
        // Read once per tap, so no listener stays attached or piles up.
        timeRef.orderByChild("phone").equalTo(mPhone).addListenerForSingleValueEvent(mQueryEventListener);

        final DatabaseReference qualityRef= FirebaseDatabase.getInstance().getReference("QualityRating");
        mQueryEventListener = new ValueEventListener() {
          @Override
          public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Same pattern as the time ratings: qualityRatingKeys gets every matching entry.
            for (DataSnapshot ds: dataSnapshot.getChildren()){
              RatingModelClass ratingModelClass= ds.getValue(RatingModelClass.class);
              ratingModelClass.setRatingKey(ds.getKey());
              qualityRatingKeys.add(ratingModelClass.getRatingKey());

            }
          }

          @Override
          public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(mContext,"Failed to get Rating",Toast.LENGTH_SHORT).show();
          }
        };
        qualityRef.orderByChild("phone").equalTo(mPhone).addListenerForSingleValueEvent(mQueryEventListener);

        final DatabaseReference problemRef= FirebaseDatabase.getInstance().getReference("ProblemSolverRating");
        mQueryEventListener = new ValueEventListener() {
          @Override
          public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Same pattern again: problemRatingKeys gets every matching entry.
            for (DataSnapshot ds: dataSnapshot.getChildren()){
              RatingModelClass ratingModelClass= ds.getValue(RatingModelClass.class);
              ratingModelClass.setRatingKey(ds.getKey());
              problemRatingKeys.add(ratingModelClass.getRatingKey());

            }
          }

          @Override
          public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(mContext,"Failed to get Rating",Toast.LENGTH_SHORT).show();
          }
        };
        problemRef.orderByChild("phone").equalTo(mPhone).addListenerForSingleValueEvent(mQueryEventListener);

        // Root of the profiles, from which the child at mKey is removed on confirm.
        final DatabaseReference reference= FirebaseDatabase.getInstance().getReference("MechanicProfile");


        // Nothing is deleted until Yes is pressed, and the rating queries above run while the
        // dialog is open.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
            .setTitleText("Are you sure want to delete?")
            .setConfirmText("Yes!")
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sDialog) {

                // The completion listener reports only the profile removal: a dialog on success,
                // or a toast with the exception message.
                reference.child(mKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                  @Override
                  public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                      new SweetAlertDialog(mContext)
                          .setTitleText("Deleted Successful.")
                          .show();
                    } else {
                      Toast.makeText(mContext, "Failed" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                  }
                });

                // An empty list means no match was delivered for that table, so that table is left
                // untouched.
                for (String timeRatingKey : timeRatingKeys) {
                  // These removals have no completion listener, so their success or failure is not
                  // reported.
                  timeRef.child(timeRatingKey).removeValue();
                }
                for (String qualityRatingKey : qualityRatingKeys) {
                  qualityRef.child(qualityRatingKey).removeValue();
                }
                for (String problemRatingKey : problemRatingKeys) {
                  problemRef.child(problemRatingKey).removeValue();
                }

                // Only the row's text is cleared. The list entry stays, so getItemCount does not
                // change and a rebind shows the entry again.
                holder.m_name.setText("");
                holder.m_phone.setText("");
                holder.m_experience.setText("");
                holder.m_shop_name.setText("");
                holder.m_cityName.setText("");
                sDialog.dismiss();

              }
            })
            .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog sDialog) {
                // Cancelling deletes nothing, and the filled key lists remain until the next
                // delete tap clears them.
                sDialog.dismissWithAnimation();
              }
            })
            .show();



      }
    });

    holder.update.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String Key = mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_key();
        // The extras carry every field of the entry plus its key, so UpdateMechanic can edit the
        // same record.
        mContext.startActivity(new Intent(mContext, UpdateMechanic.class)
            .putExtra("m_name_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_name())
            .putExtra("m_phone_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_phone())
            .putExtra("m_experience_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_experience())
            .putExtra("m_key",Key)
            .putExtra("m_shop_name_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_shop_name())
            .putExtra("m_city", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_city())
            .putExtra("latitude_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_latitude())
            .putExtra("longitude_key", mechanicModelClassList.get(holder.getAdapterPosition()).getMechanic_longitude()));
      }
    });
    SetAnimation(holder.itemView,position);
  }

  /**
   * Starts at -1 so that position 0 animates on its first bind.
   */
  private int lastPosition=-1;
  public void SetAnimation(View viewToAnimate, int position){
    // Binding positions 0, 1 and 2 animates each one and leaves lastPosition at 2. Scrolling back
    // to position 1 then fails 1 > 2, so that row does not animate.
    if(position>lastPosition){
      // Scales both axes from 0 to full size around the view's centre (0.5 of its own width and
      // height), over 1500 ms.
      ScaleAnimation scaleAnimation =new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      scaleAnimation.setDuration(1500);
      viewToAnimate.startAnimation(scaleAnimation);
      lastPosition=position;
    }
  }
  @Override
  public int getItemCount() {
    return mechanicModelClassList.size();
  }


}
