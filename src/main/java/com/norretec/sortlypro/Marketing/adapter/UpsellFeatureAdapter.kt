package com.norretec.sortlypro.Marketing.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.Marketing.UpsellContent
import com.norretec.sortlypro.R

/** The plan features of the upsell popup: one cell (icon and title) per feature. */
class UpsellFeatureAdapter(
    private val context: Context,
    private val features: Array<UpsellContent.Feature>
) : RecyclerView.Adapter<UpsellFeatureAdapter.FeatureHolder>() {

    class FeatureHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconImageView: ImageView = view.findViewById(R.id.featureIconImageView)
        val titleTextView: TextView = view.findViewById(R.id.featureTitleTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureHolder =
        FeatureHolder(LayoutInflater.from(context).inflate(R.layout.upsell_feature_item, parent, false))

    override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
        val feature = features[position]
        holder.iconImageView.setImageResource(feature.icon)
        holder.titleTextView.text = feature.title
    }

    override fun getItemCount(): Int = features.size
}
