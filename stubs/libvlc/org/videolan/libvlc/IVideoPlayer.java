/*
 * Stand-in for LibVLC's video surface callback (see LibVLC.java).
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
