/*
 * Adapter for the device list shown inside RealPlayerActivity. Each row shows a name and a
 * snapshot loaded through this adapter's Volley queue. A tap on an online row builds an intent
 * with the serial, name and preview bitmap and hands it to the hosting activity's onPlay instead
 * of starting a new activity. The constructor casts its Activity to RealPlayerActivity, so the
 * adapter can only be created with that activity. setData swaps in the given list, and the caller
 * has to notify the RecyclerView afterwards.
 */
package com.brarivik.fragment.realplay.secondarydevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brarivik.R;
import com.brarivik.activity.player.RealPlayerActivity;
import com.brarivik.common.OnRecyclerViewItemClickListener;
import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SecondaryDeviceListRecyclerViewAdapter extends RecyclerView.Adapter<SecondaryDeviceListViewHolder> implements OnRecyclerViewItemClickListener {

    private List<DeviceInfo> mData = null;

    private RealPlayerActivity mActivity = null;

    private int clickPosition = -1;

    private String clickDeviceName = null;

    /**
     * Created once with the activity; this class never stops it.
     */
    private final RequestQueue mQueue;

    public SecondaryDeviceListRecyclerViewAdapter(Activity context) {
        // Throws ClassCastException when the given activity is not a RealPlayerActivity.
        mActivity = (RealPlayerActivity) context;
        mData = new ArrayList<>();
        mQueue = Volley.newRequestQueue(mActivity);
    }

    @Override
    public SecondaryDeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_secondary_device_list, parent, false);

        // Measuring with UNSPECIFIED specs yields the snapshot's natural height, and the width is
        // set to 16:9 of it, e.g. 180 px high gives 180 * 16 / 9 = 320 px wide.
        ImageView imageView = (ImageView) view.findViewById(R.id.snap);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        imageView.measure(w, h);
        params.height = imageView.getMeasuredHeight();
        params.width = params.height * 16 / 9;
        imageView.setLayoutParams(params);

        SecondaryDeviceListViewHolder holder = new SecondaryDeviceListViewHolder(view, this);
        // The holder's snapshot view is the same R.id.snap view, and it ends with a fixed 400 x
        // 200 px size; the cast needs its parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getDeviceSnapView().getLayoutParams();
        layoutParams.width = 400;
        layoutParams.height = 200;
        holder.getDeviceSnapView().setLayoutParams(layoutParams);

        return holder;
    }

    @Override
    public void onBindViewHolder(final SecondaryDeviceListViewHolder holder, final int position) {
        final DeviceInfo dev = mData.get(position);
        // An empty device name falls back to the serial number.
        holder.setDeviceName(dev.getmStrDevName().isEmpty() ? dev.getmStrDevSN() : dev.getmStrDevName());

        // The bitmap stored on the bound device becomes the "preview" extra in realplay; it is
        // shown only while the holder still shows that row. Sizes of 0, 0 mean no downscaling.
        // Load errors are ignored.
        ImageRequest imageRequest = new ImageRequest(mData.get(position).getmStrSnap(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                dev.setmSnapBitmap(response);
                if (holder.getAdapterPosition() == position) {
                    holder.getDeviceSnapView().setImageBitmap(response);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(imageRequest);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<DeviceInfo> vecDevInfo) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show up
        // here; no redraw is triggered.
        mData = vecDevInfo;
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d("snap : " + mData.get(position).getmStrSnap());
        // Position and name are recorded for any tapped row, but only a device with status 1 goes
        // on to playback.
        clickPosition = position;
        clickDeviceName = mData.get(position).getmStrDevName().isEmpty() ? mData.get(position).getmStrDevSN() : mData.get(position).getmStrDevName();
        if (mData.get(position).getmDevStatus() == 1) {
            realplay(mData.get(position).getmStrDevSN());
        }
    }

    private void realplay(String sn) {
        Intent intent = new Intent(mActivity, RealPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("name", clickDeviceName);
        intent.putExtras(bundle);
        intent.putExtra("preview", mData.get(clickPosition).getmSnapBitmap());

        // The hosting activity decides how to open the chosen device, using the intent's "sn",
        // "name" and "preview" extras.
        mActivity.onPlay(intent);
    }
}
