/*
 * Holds a device row's snapshot image and name text, and passes a tap anywhere on the row to the
 * listener it was given, which is the adapter, together with the holder's current position.
 */
package com.brarivik.fragment.realplay.secondarydevice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.R;
import com.brarivik.common.OnRecyclerViewItemClickListener;

public class SecondaryDeviceListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView mImageViewSnap;
    private TextView mTextView;
    private OnRecyclerViewItemClickListener listener;

    public SecondaryDeviceListViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        mImageViewSnap = (ImageView) itemView.findViewById(R.id.snap);
        mTextView = (TextView) itemView.findViewById(R.id.name);
        itemView.setOnClickListener(this);
    }

    public ImageView getDeviceSnapView() {
        return mImageViewSnap;
    }

    public void setDeviceName(String deviceName) {
        mTextView.setText(deviceName);
    }

    @Override
    public void onClick(View v) {
        // The adapter uses the position passed here to index its device list.
        listener.onItemClick(v, getPosition());
    }
}
