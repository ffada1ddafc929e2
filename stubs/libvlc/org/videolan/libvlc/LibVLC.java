/*
 * Stand-in for LibVLC, the native video player, which is a renderer and is not rebuilt here. It
 * holds only the members the app calls. playMRL reads the start of the stream at the URL and, once
 * bytes arrive, reports EventHandler.MediaPlayerPlaying; nothing is decoded or drawn. stop() ends
 * the read.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {
    private static LibVLC sInstance;

    private volatile HttpURLConnection mConnection;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    /** Nothing native to load in the stand-in. */
    public void init(Context context) throws LibVlcException {
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    /** Blocks while the stream is read, as it runs on the caller's thread. */
    public void playMRL(String mrl) {
        stop();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mrl).openConnection();
            mConnection = connection;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            boolean playing = false;
            int read;
            while (mConnection == connection && (read = in.read(buffer)) != -1) {
                if (read > 0 && !playing) {
                    playing = true;
                    EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
                }
            }
        } catch (IOException e) {
            // stopped, or the stream could not be read
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void stop() {
        HttpURLConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
