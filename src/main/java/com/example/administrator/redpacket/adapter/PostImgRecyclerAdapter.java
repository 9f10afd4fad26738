/*
 * RecyclerView adapter for the images of one ad, up to MAX. Entries in list are loaded with Glide,
 * and while there are fewer than MAX an add tile follows the last image. Clicks and long clicks
 * pass the adapter position to the listeners, and a position equal to list.size() means the add
 * tile. The list is the caller's own object, so the caller must notify the adapter after changing
 * it.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;

import java.util.List;

/**
 * 一条广告的图片(本地文件或网址),不足3张时末尾是添加格
 */
public class PostImgRecyclerAdapter extends RecyclerView.Adapter<PostImgRecyclerAdapter.ViewHolder> {
    private static final int MAX = 3;
    private Context context;
    private List<String> list;
    //所属广告的序号
    public int position;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public PostImgRecyclerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This index exists only when getItemCount has added the add tile.
        if (position == list.size()) {
            holder.ivImg.setImageResource(R.mipmap.icon_add_pic);
        } else {
            Glide.with(context).load(list.get(position)).centerCrop().into(holder.ivImg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays current after items move. It
                    // can be RecyclerView.NO_POSITION while the layout is changing.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returns true even with no listener, so the long press is consumed and no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 images give 1 item (the add tile), 2 give 3, and 3 give 3 with no add tile. More than
        // 3 are all shown, without an add tile.
        return list.size() < MAX ? list.size() + 1 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
