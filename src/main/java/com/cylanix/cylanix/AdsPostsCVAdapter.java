/*
 * Binds a list of HomeModel rows into cardview_ads cards, each showing two labels, a play/pause
 * icon and a share button. What is displayed and what a click does depend on static player state
 * in Config. PLAYLIST_INDEX marks the current row and PLAYER_IS_PAUSED picks its icon. PLAYER_TYPE
 * "radio" hides sharing, and PLAYLIST_URL_LOCKED is the path that both the share screen and
 * playback use. Tapping a row inside a PlayerActivity stores that row's position and cv_label2 in
 * Config, then calls play().
 */
package com.cylanix.cylanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanix.cylanix.settings.Config;

import java.io.File;
import java.util.List;

public class AdsPostsCVAdapter extends RecyclerView.Adapter<AdsPostsCVAdapter.HomePostsAdapterViewHolder> {

    private Context mContext;
    private List<HomeModel> homeListPostAds;

    AdsPostsCVAdapter(Context context, List<HomeModel> homePosts) {
        homeListPostAds = homePosts;
        mContext = context;
        // Ids are simply the positions (see getItemId), so a stable id follows the slot in the
        // list, not the item in it.
        setHasStableIds(true);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public HomePostsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cardview_ads, parent, false);
        return new HomePostsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomePostsAdapterViewHolder holder, final int position) {
        holder.home_list_cv_label1.setText(homeListPostAds.get(position).cv_label1);
        holder.home_list_cv_label2.setText(homeListPostAds.get(position).cv_label2);
        // When first_load_cards is "yes" the icon is left as it is. Otherwise only the current row
        // gets an icon: with PLAYLIST_INDEX 2 and the player paused, row 2 shows the play arrow
        // and every other row shows no image.
        if (!homeListPostAds.get(position).first_load_cards.equals("yes")) {
            if (Config.PLAYLIST_INDEX == position) {
                if (Config.PLAYER_IS_PAUSED) {
                    holder.home_list_cv_image1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black));
                } else {
                    holder.home_list_cv_image1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_black));
                }
            } else {
                // The icon must be cleared explicitly, because a rebind after the current index
                // moves would otherwise leave the old row's play/pause icon in place.
                holder.home_list_cv_image1.setImageDrawable(null);
            }
        }
        if (Config.PLAYER_TYPE.equals("radio")) {
            holder.home_list_cv_share.setVisibility(View.GONE);
        } else {
            holder.home_list_cv_share.setVisibility(View.VISIBLE);
        }
        holder.home_list_cv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("file_subtitle", "");
                bundle.putString("file_name", new File(Config.PLAYLIST_URL_LOCKED).getName());
                bundle.putString("file_name_path", Config.PLAYLIST_URL_LOCKED);
                bundle.putString("file_format", "audio/mp3");
                if (Config.PLAYLIST_URL_LOCKED.contains("file:///")) {
                    bundle.putString("file_method", "local");
                } else {
                    bundle.putString("file_method", "online");
                }
                bundle.putString("file_mime", "audio");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof PlayerActivity) {
                    // The index and URL are both written to Config before play() is called, so
                    // they are already set when it runs.
                    Config.PLAYLIST_INDEX = position;
                    Config.PLAYLIST_URL_LOCKED = homeListPostAds.get(position).cv_label2;
                    ((PlayerActivity) mContext).play();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeListPostAds.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder created for one position is never
        // reused for another.
        return position;
    }

    class HomePostsAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView home_list_cv_label1;
        TextView home_list_cv_label2;
        ImageView home_list_cv_image1;
        ImageView home_list_cv_share;

        HomePostsAdapterViewHolder(View v) {
            super(v);
            home_list_cv_label1 = v.findViewById(R.id.txt_cv_label1);
            home_list_cv_label2 = v.findViewById(R.id.txt_cv_label2);
            home_list_cv_image1 = v.findViewById(R.id.iv_cv_image1);
            home_list_cv_share = v.findViewById(R.id.iv_cv_share);
        }
    }
}
