package com.brarivik;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): the app under Robolectric against the cloud server stand-in. It
 * opens the launcher, logs in with the demo account and prints what the main screen lists. Left out
 * of the test run; run it with -Dtest=StartApp.
 */
public class StartApp extends CloudTestBase {

    @Test
    public void start() throws Exception {
        String[] names = {"门口", "", "客厅", "车库", "后院", "仓库", "走廊", "前台", "机房", "电梯", "楼梯", "停车场"};
        for (int i = 0; i < names.length; i++) {
            server.addDevice(USER, String.format("SN%04d", i + 1), names[i], i % 3 != 2);
        }
        System.out.println("cloud server stand-in at " + server.url() + ", account " + USER + " / " + PASSWORD);

        System.out.println("opening the launcher and logging in as " + USER);
        Activity main = Robolectric.buildActivity(MainActivity.class, loginToMain()).setup().get();
        System.out.println("logged in: " + main.getClass().getName());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        advance(2500);
        waitFor(() -> list.getAdapter().getItemCount() == names.length);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            advance(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + ((TextView) row.findViewById(R.id.text_device_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.text_device_status)).getText());
        }
    }
}
