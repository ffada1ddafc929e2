/*
 * Stand-in for LibVLC's start-up failure (see LibVLC.java).
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
