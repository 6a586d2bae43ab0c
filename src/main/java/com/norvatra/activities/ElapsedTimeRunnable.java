package com.norvatra.activities;

final class ElapsedTimeRunnable implements Runnable {
    final MainActivity activity;

    ElapsedTimeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // displayTime advances by the stream thread's interval. Nothing changes while there
        // is no stream thread.
        if (activity.streamThread != null) {
            activity.displayTime += activity.streamThread.getIntervalMillis();
            activity.updateTimeLabel();
        }
    }
}
