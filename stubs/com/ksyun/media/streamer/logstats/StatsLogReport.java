// Stand-in for the KSY streaming SDK's statistics log (com.ksyun.media.streamer.logstats.StatsLogReport): events and
// errors become log lines handed to the listener the streamer set.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLog);
    }

    private static final StatsLogReport INSTANCE = new StatsLogReport();
    private volatile OnLogEventListener mListener;

    public static StatsLogReport getInstance() {
        return INSTANCE;
    }

    public void setOnLogEventListener(OnLogEventListener listener) {
        mListener = listener;
    }

    public void reportError(int errorCode, int type) {
        log("type=error code=" + errorCode + " source=" + type);
    }

    public void log(String event) {
        OnLogEventListener l = mListener;
        if (l != null) {
            l.onLogEvent(new StringBuilder("time=").append(System.currentTimeMillis()).append(' ').append(event));
        }
    }
}
