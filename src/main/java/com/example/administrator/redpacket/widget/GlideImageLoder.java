/*
 * Banner image loader: String.valueOf turns the path object into a string for Glide, and
 * Glide.with(context) ties the request to that context's lifecycle.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图用Glide加载图片
 */
public class GlideImageLoder extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
