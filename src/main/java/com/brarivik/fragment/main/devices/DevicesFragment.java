/*
 * Shows the device list in a RecyclerView, fed by pages of LENGTH_PER_PAGE items fetched from
 * BrarivikClient. currentPage is the shared cursor: each request pre-increments it, and
 * onQueryDeviceList steps it back when a page fails or comes back empty, an empty page also
 * setting canLoadMore to false. Requests start from three paths: building the view, the swipe or
 * reload refresh that resets the cursor, and the scroll listener when the user stops at the last
 * row. The refresh and scroll paths wait WAITING_TIME before requesting. The SwipeRefreshLayout
 * spinner doubles as a busy flag that keeps the scroll listener from firing twice.
 */
package com.brarivik.fragment.main.devices;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarivik.R;
import com.brarivik.util.LogUtils;
import com.brarivik.util.ToastUtils;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.DeviceInfo;
import com.brarivik.ycapi.devicelist.DeviceListListener;
import com.brarivik.ycapi.devicelist.DeviceListParams;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.List;

public class DevicesFragment extends Fragment implements DeviceListListener,
                                                         SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    RecyclerView              mRecyclerView;
    private View mView;

    private DevicesRecyclerViewAdapter   	adapter;
    private RecyclerView.OnScrollListener         mOnScrollListener;
    private SwipeRefreshLayout 	 mSwipeRefresh;
    private ProgressBar mProgressBar;
    private TextView mReload;

    private BrarivikClient mClient;

    /**
     * Pages are numbered from 1, because each request pre-increments currentPage starting from
     * DEFAULT_PAGE 0. WAITING_TIME is in milliseconds, for Handler.postDelayed.
     */
    private int DEFAULT_PAGE = 0;
    private int LENGTH_PER_PAGE = 10;
    private int currentPage = DEFAULT_PAGE;
    private boolean canLoadMore = true;
    private int WAITING_TIME = 2000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused if onCreateView runs again, but views, adapter and page
        // cursor are set up afresh each time.
        if(mView == null)
            mView = inflater.inflate(R.layout.fragment_devices, container, false);
        findViews();
        initRes();
        initFields();
        initViews();
        // Two requests come from here. The immediate call below takes page 1 (currentPage 0 to 1).
        // The delayed one runs 2000 ms later and takes page 2, or page 1 again if the first answer
        // failed or was empty and stepped the cursor back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDevicesList(++currentPage, LENGTH_PER_PAGE);
            }
        }, WAITING_TIME);
        getDevicesList(++currentPage, LENGTH_PER_PAGE);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The layout manager must be a LinearLayoutManager, since getLastVisibleItemPosition casts
        // to it.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
            if (adapter != null) {
                mRecyclerView.setAdapter(adapter);
            }
            if (mOnScrollListener != null) {
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            }
        }
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setColorSchemeResources(R.color.red, R.color.yellow, R.color.blue, R.color.color_green);
            mSwipeRefresh.setOnRefreshListener(this);
        }
        // The label starts as a non-clickable loading notice and becomes a retry button only after
        // a failed response.
        if (mReload != null) {
            mReload.setText("加载中...");
            mReload.setVisibility(View.VISIBLE);
            mReload.setOnClickListener(this);
            mReload.setClickable(false);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mReload = (TextView) mView.findViewById(R.id.reload);
    }

    private void initRes() {
        // A new adapter and scroll listener are created each time the view is built, before
        // initViews attaches them.
        adapter = new DevicesRecyclerViewAdapter(getActivity());
        mOnScrollListener = new DeviceListOnScrollListener();
        mClient = BrarivikClient.getInstance();
    }

    private void getDevicesList(int nPageNum, int nMaxLength) {
        // Shows the progress bar and sends one page query with this fragment as listener; the
        // answer arrives in onQueryDeviceList.
        mProgressBar.setVisibility(View.VISIBLE);
        DeviceListParams params = new DeviceListParams(mClient, nPageNum, nMaxLength);
        params.setResponseListener(this);
        mClient.startQuery(params);
    }

    @Override
    public void onQueryDeviceList(ResponseCode result, int totalNum, List<DeviceInfo> deviceInfos) {
        if (result== ResponseCode.RESPONSE_CODE_SUCCESS)
        {
            mReload.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            	LogUtils.d("设备列表获取成功");
            if(mSwipeRefresh != null){
                // The spinner is stopped here because the scroll and refresh paths turn it on, and
                // while on it blocks further scroll loading.
                mSwipeRefresh.setRefreshing(false);
            }
            // An empty page ends paging. canLoadMore blocks the scroll listener until initFields
            // resets it, and the cursor steps back to the last page that had data.
            if(deviceInfos == null || deviceInfos.isEmpty()){
                canLoadMore = false;
                currentPage --;
                ToastUtils.show("没有更多数据！");
                return;
            }
            if (adapter != null) {
                // The page's items are handed to the adapter and the whole list is redrawn.
                adapter.setData(deviceInfos);
                adapter.notifyDataSetChanged();
            }
        }else {
            // On failure the label is shown again as a retry button, and onClick then restarts
            // loading from page 1. Scroll loading is released and asks for the failed page again.
            mReload.setText("加载失败，请点击重新加载");
            mReload.setVisibility(View.VISIBLE);
            mReload.setClickable(true);
            if(mSwipeRefresh != null){
                mSwipeRefresh.setRefreshing(false);
            }
            currentPage --;
                LogUtils.d("获取设备列表失败  "+result.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the adapter's remembered click position and device name when the fragment leaves
        // the foreground.
        adapter.setClickPosition(-1);
        adapter.setClickDeviceName(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any image loads the adapter has pending once the view is gone.
        adapter.cancelImageLoad();
    }

    @Override
    public void onRefresh() {

        refresh();
    }

    private void refresh(){
        // Resetting first puts the cursor at 0 and re-enables paging, so the delayed request asks
        // for page 1 on a cleared list.
        initFields();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearData();
                adapter.notifyDataSetChanged();
                getDevicesList(++currentPage, LENGTH_PER_PAGE);
            }
        }, WAITING_TIME);
    }

    private void initFields() {
        currentPage = DEFAULT_PAGE;
        canLoadMore = true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reload:
                // The label becomes non-clickable at once, so repeated taps during the 2000 ms
                // delay do not queue more refreshes.
                mReload.setClickable(false);
                mReload.setText("加载中...");
                refresh();
                break;
        }
    }


    class DeviceListOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // load the next page once scrolling stops at the last item
            if(canLoadMore &&!mSwipeRefresh.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (getLastVisibleItemPosition() + 1) == adapter.getItemCount()
                    ){
                // Turning the spinner on right away makes isRefreshing true, so further idle
                // events during the delay do not start a second load.
                mSwipeRefresh.setRefreshing(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDevicesList(++currentPage, LENGTH_PER_PAGE);
                    }
                }, WAITING_TIME);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    private int getLastVisibleItemPosition() {
        // Returns the adapter index of the last row at least partly on screen, or
        // RecyclerView.NO_POSITION (-1) when none is shown.
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }
}
