/*
 * Callback a list row calls with the clicked view and its position.
 */
package com.brarivik.common;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
