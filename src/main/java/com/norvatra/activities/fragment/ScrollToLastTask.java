/*
 * Posted after the news list refreshes. It selects the row just before the position held in the
 * fragment's requestState.
 */
package com.norvatra.activities.fragment;

final class ScrollToLastTask implements Runnable{

    final UpdateListOnUiTask uiTask;

    ScrollToLastTask(UpdateListOnUiTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public final void run() {
        uiTask.fetchTask.holder.fragment.newsList.setSelection(
                uiTask.fetchTask.holder.fragment.requestState - 1);
    }
}
