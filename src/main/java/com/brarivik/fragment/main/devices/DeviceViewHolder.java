/*
 * Holds the views of one device row: snapshot image, name, status text and status background. They
 * are looked up once in the constructor, and taps on the snapshot are forwarded to an
 * OnRecyclerViewItemClickListener with the row's position.
 */
package com.brarivik.fragment.main.devices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.R;
import com.brarivik.common.OnRecyclerViewItemClickListener;

public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View       mView                = null;
    private ImageView  mDeviceSnapImageView = null;
    private TextView   mDeviceNameTextView  = null;
    private TextView   mDeviceStatusTextView  = null;
    private LinearLayout  mDeviceStatusBackground  = null;
    private OnRecyclerViewItemClickListener mListener = null;

    private int mPosition = 0;

    public DeviceViewHolder(View view, OnRecyclerViewItemClickListener listener) {
        super(view);
        mView = view;
        mListener = listener;
        mDeviceSnapImageView = (ImageView) view.findViewById(R.id.img_device_snap);
        mDeviceNameTextView = (TextView) view.findViewById(R.id.text_device_name);
        mDeviceStatusTextView = (TextView) view.findViewById(R.id.text_device_status);
        mDeviceStatusBackground = (LinearLayout) view.findViewById(R.id.lay_device_status);
        // Only the snapshot image takes clicks; taps on the name or status area are not forwarded.
        mDeviceSnapImageView.setOnClickListener(this);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setDeviceName(String deviceName) {
        mDeviceNameTextView.setText(deviceName);
    }

    public void setDeviceStatus(String deviceStatus) {
        mDeviceStatusTextView.setText(deviceStatus);
    }

    /**
     * This overload takes a drawable resource id and changes the status background, not the text.
     */
    public void setDeviceStatus(int id) {
        mDeviceStatusBackground.setBackgroundResource(id);
    }

    /**
     * Exposes the snapshot view so callers can load an image into it.
     */
    public ImageView getDeviceSnapView() {
        return mDeviceSnapImageView;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps are ignored.
        if (mListener != null) {
            // The reported position is the holder's current position as RecyclerView knows it at
            // tap time.
            mListener.onItemClick(v, getPosition());
        }
    }
}
