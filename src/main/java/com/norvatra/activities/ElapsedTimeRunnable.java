package com.norvatra.activities;

final class ElapsedTimeRunnable implements Runnable {
    final MainActivity activity;

    ElapsedTimeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // displayTime accumulates the stream thread's elapsed seconds. Nothing changes while there
        // is no stream thread.
        if (activity.streamThread != null) {
            activity.displayTime += activity.streamThread.elapsedSeconds();
            activity.updateTimeLabel();
        }
    }
}
