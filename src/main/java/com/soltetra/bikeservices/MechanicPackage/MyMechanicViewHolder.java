/*
 * Caches the views of one mechaniclist row for MyMechanicAdapter: name, city and experience text,
 * the detail button, the location image and the card. They are looked up once per holder, so each
 * bind only sets text and listeners.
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

class MyMechanicViewHolder extends RecyclerView.ViewHolder {
    TextView m_name ,m_c,m_exp;
    Button detail;
    ImageView location;
    CardView cardView ;
    View mCallView;
    public MyMechanicViewHolder(@NonNull View itemView) {
        super(itemView);
        m_name = itemView.findViewById(R.id.tv_m_name) ;
        m_c = itemView.findViewById(R.id.tv_m_c) ;
        m_exp = itemView.findViewById(R.id.tv_m_experience) ;
        cardView = itemView.findViewById(R.id.mechanic_Card_View);
        detail = itemView.findViewById(R.id.m_detail_bt);
        location= itemView.findViewById(R.id.m_location);
        // Keeps the row's root view, the same object as the inherited itemView.
        mCallView = itemView ;
    }
}
