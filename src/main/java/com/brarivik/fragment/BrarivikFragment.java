/*
 * Abstract support-library fragment that makes every subclass implement onRefresh.
 */
package com.brarivik.fragment;

import android.support.v4.app.Fragment;

public abstract class BrarivikFragment extends Fragment {

    public abstract void onRefresh();
}
