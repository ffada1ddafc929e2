/*
 * Lists devices inside the realplay screen: it asks BrarivikClient for page 1 with up to 10
 * devices, and the result comes back through onQueryDeviceList into a
 * SecondaryDeviceListRecyclerViewAdapter. onActivityCreated finds the views, creates the adapter,
 * attaches it to the RecyclerView, shows the loading state and then queries, and that order lets
 * initViews find the adapter already made. The mReload text serves as both a loading label and a
 * retry button: it cannot be clicked while a query runs and can be clicked after a failure. A tap
 * on it or onRefresh resets the loading state and queries again. onPause drops the kept view, so
 * the next onCreateView inflates a fresh layout.
 */
package com.brarivik.fragment.realplay.secondarydevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarivik.R;
import com.brarivik.fragment.BrarivikFragment;
import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.DeviceInfo;
import com.brarivik.ycapi.devicelist.DeviceListListener;
import com.brarivik.ycapi.devicelist.DeviceListParams;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.List;

public class SecondaryDeviceFragment extends BrarivikFragment implements DeviceListListener, View.OnClickListener {

    private View view = null;

    private RecyclerView mRecyclerView = null;

    /**
     * Must exist before initViews runs, or the RecyclerView is left without an adapter.
     */
    private SecondaryDeviceListRecyclerViewAdapter adapter = null;

    private ProgressBar mProgressBar = null;

    private TextView mReload = null;

    /**
     * Fetched lazily from the BrarivikClient singleton on the first query.
     */
    private BrarivikClient mClient = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.layout_fragment_secondary_device_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initRes();
        initViews();
        setViews();
        getDevicesList(1, 10); // 查询设备列表
    }

    private void setViews() {
        if (mReload != null) {
            mReload.setText("加载中...");
            mReload.setOnClickListener(this);
            // The label cannot be clicked during a load, so a tap cannot start a second query
            // while one is pending.
            mReload.setClickable(false);
            mReload.setVisibility(View.VISIBLE);
        }

        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    private void getDevicesList(int nPageNum, int nMaxLength) {
        if (mClient == null) {
            mClient = BrarivikClient.getInstance();
        }

        // The fragment is set as the response listener, so the result arrives in
        // onQueryDeviceList.
        DeviceListParams params = new DeviceListParams(mClient, nPageNum, nMaxLength);
        params.setResponseListener(this);
        mClient.startQuery(params);
    }

    private void initViews() {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
            if (adapter != null) mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_bg));
        }
    }

    private void initRes() {
        adapter = new SecondaryDeviceListRecyclerViewAdapter(getActivity());
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mReload = (TextView) view.findViewById(R.id.reload);
    }

    @Override
    public void onQueryDeviceList(ResponseCode code, int iTotalNum, List<DeviceInfo> VecDevInfo) {
        // On success the loading label and spinner are hidden and the returned list is handed to
        // the adapter, which replaces its own list with it; notifyDataSetChanged is needed because
        // setData does not redraw.
        if (code == ResponseCode.RESPONSE_CODE_SUCCESS) {
            mReload.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            adapter.setData(VecDevInfo);
            adapter.notifyDataSetChanged();
        } else {
            // On failure the spinner stays visible and the label becomes a clickable retry prompt
            // that leads to onClick and refresh.
            mReload.setText("加载失败，请点击重试");
            mReload.setClickable(true);
            LogUtils.d("secondary device list onQueryDeviceList : " + code + "\ndebug : " + BrarivikClient.getInstance().getDebugString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the kept view makes the next onCreateView inflate a new layout instead of
        // reusing this one.
        view = null;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                refresh();
                break;
        }
    }

    /**
     * Shows the loading state again before querying; the earlier list stays on screen until a
     * successful response replaces it.
     */
    private void refresh() {
        setViews();
        getDevicesList(1, 10);
    }
}
