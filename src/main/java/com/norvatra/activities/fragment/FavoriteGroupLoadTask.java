/*
 * Runnable that copies the groups already held by the shared StockGroupRepository singleton into
 * FavoriteListFragment and opens the move dialog for one stock, without a server request.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.response.StockGroupRepository;

public final class FavoriteGroupLoadTask implements Runnable {

    private final FavoriteListFragment fragment;
    private final String groupId;

    public FavoriteGroupLoadTask(FavoriteListFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        // dataManager is set first because groups is read from it.
        fragment.dataManager = StockGroupRepository.getInstance();
        fragment.groups = fragment.dataManager.groups;
        fragment.showMoveDialog(groupId);
    }
}
