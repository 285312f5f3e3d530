/*
 * Caches the views of one mechanic row so an adapter can fill them on each bind without repeated
 * lookups. The constructor finds the text fields for name, phone, experience, shop name and city,
 * the update, delete and performance buttons, and the card. Every id it looks up must exist in the
 * inflated row layout, or that field stays null.
 */
package com.soltetra.bikeservices.MechanicPackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetra.bikeservices.R;

class MechanicViewHolder extends RecyclerView.ViewHolder {
         TextView m_name ,m_phone,m_experience,m_shop_name,m_cityName;
         Button update,delete,performance;
         ImageView location;
         CardView cardView ;
         View mCallView;
         /**
          * Runs once per created holder; RecyclerView then reuses the holder and its cached views
          * for many positions.
          */
         public MechanicViewHolder(@NonNull View itemView) {
                  super(itemView);
                  m_name = itemView.findViewById(R.id.t_m_name) ;
                  m_phone = itemView.findViewById(R.id.t_m_phone) ;
                  m_experience = itemView.findViewById(R.id.t_m_experience) ;
                  m_shop_name = itemView.findViewById(R.id.t_m_shop_name) ;
                  m_cityName = itemView.findViewById(R.id.t_m_cityName) ;
                  performance = itemView.findViewById(R.id.btn_m_performance);
                  update = itemView.findViewById(R.id.btn_m_update);
                  delete = itemView.findViewById(R.id.btn_m_delete);
                  cardView = itemView.findViewById(R.id.mechanic_Card_View);
                  // Keeps the row's root view, the same object as the inherited itemView.
                  mCallView = itemView ;

         }


}
