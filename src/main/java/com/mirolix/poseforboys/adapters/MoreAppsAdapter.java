/*
 * Lists other apps, showing each one's name in a font bundled with the app and its icon loaded by
 * Glide. A tap on a row's card goes from the holder to the listener set through
 * setOnItemClickListener, with the row's adapter position. getItem then turns that position back
 * into its entry.
 */
package com.mirolix.poseforboys.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.models.AppsModel;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {
    private ArrayList<AppsModel.AppsBean> appsList;
    private MyClickListener myClickListener;
    private Activity activity;
    Typeface typeface;

    public MoreAppsAdapter(Activity activity, ArrayList<AppsModel.AppsBean> appsList) {
        this.appsList = appsList;
        this.activity = activity;
        // Loaded once here and shared by every row, instead of being read from the assets on each
        // bind.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/appfont.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inf_more_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppsModel.AppsBean item = appsList.get(position);
        String title = item.getName();
        holder.tvAppName.setText(title);
        holder.tvAppName.setTypeface(typeface);

        // centerCrop makes the image fill the icon view and crops whatever extends past it.
        Glide.with(activity).load(item.getThumb()).centerCrop().into(holder.ivAppIcon);
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    /**
     * Must be set before any row can be tapped, because onClick calls the listener without a null
     * check.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Meant for the position handed to the click listener. A NO_POSITION value of -1 would throw
     * here.
     */
    public AppsModel.AppsBean getItem(int position) {
        return appsList.get(position);
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView parent;
        TextView tvAppName;
        ImageView ivAppIcon;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            ivAppIcon = itemView.findViewById(R.id.appIcon);

            // Only the card with id parent takes clicks, and this holder handles them itself.
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
