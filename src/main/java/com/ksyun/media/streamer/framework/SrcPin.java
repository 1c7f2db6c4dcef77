package com.ksyun.media.streamer.framework;

import java.util.LinkedList;
import java.util.List;

/**
 * SrcPin
 */
public class SrcPin<T> {
    private List<SinkPin<T>> sinks = new LinkedList<SinkPin<T>>();
    private Object format;

    /**
     * connect a sink pin
     * @param pin the SinkPin to be connected
     */
    public synchronized void connect(SinkPin<T> pin) {
        // A pin already in the list is ignored, so a sink never receives each frame twice.
        if (!sinks.contains(pin)) {
            sinks.add(pin);
            pin.onConnected();
            // Replays the last known format so a late sink learns it before its first frame.
            if (format != null) {
                pin.onFormatChanged(format);
            }
        }
    }

    /**
     * disconnect a sink pin
     * @param pin the SinkPin to be disconnected, or null to disconnect all sink pins
     */
    public synchronized void disconnect(SinkPin<T> pin, boolean recursive) {
        // onDisconnect is called even if the pin was never connected here. A null pin disconnects
        // every sink.
        if (pin != null) {
            pin.onDisconnect(recursive);
            sinks.remove(pin);
        } else {
            for (SinkPin<T> sink : sinks) {
                sink.onDisconnect(recursive);
            }
            sinks.clear();
        }
    }

    /**
     * disconnect all sink pins
     * @param recursive whether propagate the disconnection
     */
    public synchronized void disconnect(boolean recursive) {
        disconnect(null, recursive);
    }

    /**
     * return the connected status of SrcPin and its sink pins
     * @return if SrcPin and its sink pins is connected, return true, or return false
     */
    public synchronized boolean isConnected() {
        return !sinks.isEmpty();
    }

    /**
     * notify the sink pins that the format has been changed
     */
    public synchronized void onFormatChanged(Object format) {
        // The format is kept for sinks that connect later.
        this.format = format;
        for (SinkPin<T> sink : sinks) {
            sink.onFormatChanged(format);
        }
    }

    /**
     * notify the sink pins that a new frame is available
     * @param frame one AV frame: video or audio
     */
    public synchronized void onFrameAvailable(T frame) {
        // Sinks get frames in connection order, on the caller's thread, while this pin's lock is
        // held.
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
