/*
 * Stand-in for LibVLC's event dispatcher (see LibVLC.java): it hands each player event to the
 * added handlers as a message whose data holds the event under "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {
    public static final int MediaPlayerPlaying = 0x104;

    private static EventHandler sInstance;

    private final List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new EventHandler();
        }
        return sInstance;
    }

    public void addHandler(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    void callback(int event) {
        for (Handler handler : mHandlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message message = Message.obtain();
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
