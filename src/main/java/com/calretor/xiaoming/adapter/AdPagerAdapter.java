/*
 * Pager adapter for the ad banner: each AdvInfo in the list becomes an ImageView filled by Glide,
 * and a tap opens that ad's url in WebViewActivity. Each page's key object is the view itself, so
 * instantiateItem, isViewFromObject and destroyItem all agree on the same ImageView.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calretor.xiaoming.activity.WebViewActivity;
import com.calretor.xiaoming.data.AdvInfo;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * 广告轮播：每条广告一页，显示广告图，点击打开广告链接
 */
public class AdPagerAdapter extends PagerAdapter {
    private final List<AdvInfo> ads;
    private final Context context;

    public AdPagerAdapter(List<AdvInfo> ads, Context context) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is true only for the ImageView that instantiateItem returned for the page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvInfo info = ads.get(position);
        ImageView imageView = new ImageView(context);
        // The image is decoded as a bitmap and center-cropped to fill the page.
        Glide.with(context).load(info.getPic()).asBitmap().centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", info.getUrl());
                context.startActivity(intent);
            }
        });
        // The page has to be added to the container here; instantiateItem is where the pager
        // expects that to happen.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, so pages that leave the pager's range
        // are dropped from the container.
        container.removeView((View) object);
    }
}
