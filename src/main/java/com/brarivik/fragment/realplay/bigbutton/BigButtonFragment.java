/*
 * Push-to-talk: the fragment's single button starts talkback to the current player's device while
 * it is held and stops it on release or cancel. The view is inflated once and kept.
 * onActivityCreated finds the button, creates the Talkback and only then attaches the touch
 * listener, because onTouch uses that Talkback on the first press. The button image switches
 * between down and up drawables to match the press.
 */
package com.brarivik.fragment.realplay.bigbutton;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brarivik.Player;
import com.brarivik.R;
import com.brarivik.fragment.BrarivikFragment;
import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.talkback.Talkback;

public class BigButtonFragment extends BrarivikFragment implements View.OnTouchListener {

    private ImageButton mImageButtonTalkBack = null;

    private View view = null;

    /**
     * Talkback session driven by onTouch, created in initRes.
     */
    private Talkback mTalkback = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("DevicesFragment : onCreateView()");
        // A view kept from an earlier onCreateView is returned again instead of inflating a new
        // one.
        if (view == null)
            view = inflater.inflate(R.layout.big_button_port, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initRes();
        setListener();
    }

    @Override
    public void onRefresh() {

    }

    private void initRes() {
        mTalkback = new Talkback();
    }

    private void setListener() {
        // If the layout has no talkback button, no listener is attached and the fragment does
        // nothing on touch.
        if (mImageButtonTalkBack != null) mImageButtonTalkBack.setOnTouchListener(this);
    }

    private void findViews() {
        mImageButtonTalkBack = (ImageButton) view.findViewById(R.id.button_talkback_port);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the talkback button consumes the gesture, so the later ACTION_UP or
        // ACTION_CANCEL of the same press reaches this listener; other views get false.
        boolean ret = false;

        switch (v.getId()) {
            case R.id.button_talkback_port:
                ret = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.d("talkback down");
                        mImageButtonTalkBack.setImageResource(R.drawable.btn_talkback_down);
                        // The target serial is read from the Player singleton at the moment of the
                        // press.
                        mTalkback.start(Player.getInstance().getSn());
                        break;
                    case MotionEvent.ACTION_UP:
                        mImageButtonTalkBack.setImageResource(R.drawable.btn_talkback_up);
                        if (mTalkback != null) {
                            mTalkback.stop();
                            // 100ms 后再发送一次 stop
                            mImageButtonTalkBack.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTalkback.stop();
                                }
                            }, 100);
                        }
                        LogUtils.d("talkback up");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled press ends the talkback as a release does.
                        mImageButtonTalkBack.setImageResource(R.drawable.btn_talkback_up);
                        mTalkback.stop();
                        LogUtils.d("talkback cnacel");
                        break;
                }
                break;
        }

        return ret;
    }
}
