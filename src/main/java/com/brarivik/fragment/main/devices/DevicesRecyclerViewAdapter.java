/*
 * Turns a list of DeviceInfo into RecyclerView rows that show a name, an online or offline status
 * and a snapshot loaded through a Volley queue the adapter owns. Each holder gets this adapter as
 * its click listener, so a tap reaches onItemClick, which records the row's position and display
 * name and, for an online device, lets realplay start RealPlayerActivity with the serial, name and
 * cached snapshot. setData appends to the held list and clearData empties it, and neither notifies
 * the RecyclerView, so callers must do that. cancelImageLoad stops the shared queue.
 */
package com.brarivik.fragment.main.devices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class DevicesRecyclerViewAdapter extends RecyclerView.Adapter<DeviceViewHolder> implements OnRecyclerViewItemClickListener {

    private List<DeviceInfo> mData;

    private Activity mContext;

    /**
     * Index of the last tapped row, -1 until a tap; realplay reads mData at this index, so it must
     * be set before realplay runs.
     */
    private int clickPosition = -1;

    /**
     * Display name of the last tapped row, which is its name or, when that is empty, its serial;
     * realplay sends it as "name".
     */
    private String clickDeviceName = null;

    /**
     * A single queue serves every snapshot request this adapter makes, and cancelImageLoad stops
     * it.
     */
    private RequestQueue mQueue = null;

    public DevicesRecyclerViewAdapter(Activity context) {
        mContext = context;
        mData = new ArrayList<>();
        mQueue = Volley.newRequestQueue(mContext);
    }

    public void setData(List<DeviceInfo> list) {
        // Appends rather than replaces, so calling it twice without clearData shows the same
        // devices twice.
        mData.addAll(list);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d("DevicesRecyclerViewAdapter : onCreateViewHolder()");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_recycler_item, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view, this);
        // The snapshot area spans the full width at a 16:9 ratio, e.g. a 1080 px wide screen gives
        // 1080 * 9 / 16 = 607 px high after integer division.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        holder.getDeviceSnapView().setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        LogUtils.d("DevicesRecyclerViewAdapter : onBindViewHolder()");
        final DeviceInfo dev = mData.get(position);
        holder.setPosition(position);
        // An empty device name falls back to the serial number.
        holder.setDeviceName(dev.getmStrDevName().isEmpty() ? dev.getmStrDevSN() : dev.getmStrDevName());
        // Status 1 is shown as online and every other value as offline; the next line picks the
        // matching background drawable the same way.
        holder.setDeviceStatus(dev.getmDevStatus() == 1 ? mContext.getString(R.string.online) : mContext.getString(R.string.offline));
        holder.setDeviceStatus(dev.getmDevStatus() == 1 ? R.drawable.device_status_online_bg : R.drawable.device_status_offline_bg);
        // A snapshot is fetched on every bind. The bitmap is stored on the bound DeviceInfo so
        // realplay can pass it as "preview", and is shown only while the holder still shows that
        // row. It is decoded to at most 640 x 360, and RGB_565 uses 2 bytes per pixel, so the
        // extra stays below the binder transaction limit. Failures are ignored, so the view keeps
        // whatever it showed.
        ImageRequest imageRequest = new ImageRequest(mData.get(position).getmStrSnap(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                dev.setmSnapBitmap(response);
                if (holder.getAdapterPosition() == position) {
                    holder.getDeviceSnapView().setImageBitmap(response);
                }
            }
        }, 640, 360, Bitmap.Config.RGB_565, new Response.ErrorListener() {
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

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d("snap : " + mData.get(position).getmStrSnap());
        // Position and name are recorded even for an offline device, but only status 1 leads to
        // playback.
        clickPosition = position;
        clickDeviceName = mData.get(position).getmStrDevName().isEmpty() ? mData.get(position).getmStrDevSN() : mData.get(position).getmStrDevName();
        if (mData.get(position).getmDevStatus() == 1) {
            realplay(mData.get(position).getmStrDevSN());
        }
    }

    public void clearData() {
        mData.clear();
    }

    private void realplay(String sn) {
        Intent intent = new Intent(mContext, RealPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("name", clickDeviceName);
        intent.putExtras(bundle);
        // Sends whatever bitmap the last snapshot response stored on this device.
        intent.putExtra("preview", mData.get(clickPosition).getmSnapBitmap());
        mContext.startActivity(intent);
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setClickDeviceName(String clickDeviceName) {
        this.clickDeviceName = clickDeviceName;
    }

    public void cancelImageLoad() {
        // Stopping the queue halts its dispatchers, and nothing in this class restarts it, so
        // requests added by later binds wait in the queue.
        mQueue.stop();
    }
}
