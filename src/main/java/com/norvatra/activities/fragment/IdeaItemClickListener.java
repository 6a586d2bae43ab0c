/*
 * Opens a trading idea when its row is tapped. It marks the row read in the adapter, saves the
 * idea id with value "1" in the user session, and shows a detail fragment that loads the idea page
 * built from the server URL and the id.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.records.DataRecord;

final class IdeaItemClickListener implements AdapterView.OnItemClickListener {
    final TradingIdeaListingFragment fragment;

    IdeaItemClickListener(TradingIdeaListingFragment tradingIdeaListingFragment) {
        this.fragment = tradingIdeaListingFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.fragment.adapter.markRead(i);
        // Adapter and items share positions, so i indexes both. Example: id "42" yields server_url
        // + "getUsrTrdgIdeaDtl.aspx?NewsID=42" as the detail URL.
        String string = ((DataRecord) this.fragment.items.get(i)).getString("id");
        KeyValue keyValue = new KeyValue();
        keyValue.value = "1";
        keyValue.key = string;
        this.fragment.userSession.saveTradingIdea(keyValue);
        TradingIdeaDetailFragment newInstance = TradingIdeaDetailFragment.newInstance(this.fragment.getString(R.string.server_url) + "getUsrTrdgIdeaDtl.aspx?NewsID=" + string);
        this.fragment.activity.showFragment(newInstance, -1, false);
    }
}
