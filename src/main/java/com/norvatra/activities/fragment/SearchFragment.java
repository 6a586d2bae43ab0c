/*
 * Runs a stock search and lets the user add selected results to a favourite group. search sends
 * the trimmed, upper-cased query over SocketManager and shows the progress view. populateResults
 * turns the parallel lists of a DataRecord into StockInfo objects in searchResults, which
 * onItemClick indexes by list position. The add button captures the adapter's selected codes and
 * requests the favourite groups. showGroupDialog then offers the groups in groupList, and
 * createGroup and addToGroup send the follow-up requests, each through its own callback that holds
 * this fragment.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.SearchResultAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public List<StockInfo> searchResults;

    GroupNameDialog loadingDialog3;
    StockGroupRepository favoritesManager;

    public SearchResultAdapter selectionAdapter;
    public ValueListener selectListener;
    List<Map<String, String>> groupList;
    RadioListDialog groupDialog;
    List<String> selectedCodes;

    public ListView resultList;
    public RelativeLayout exchangeTab;
    public RelativeLayout searchProgress;
    public Button addButton;
    public TextView noResultView;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    /**
     * Shows the loading indicator on the group-name dialog if one exists, then asks TradingApi to
     * create the group. SearchCallback2 handles the reply.
     */
    void createGroup(String groupName) {
        if (loadingDialog3 != null) {
            loadingDialog3.setLoadingVisibility(View.VISIBLE);
        }
        TradingApi api = new TradingApi(activity, 1);
        api.createFavGroup(new SearchCallback2(this), groupName);
    }

    /**
     * Joins selectedCodes with commas, so ["A", "B", "C"] gives "A,B,C" and an empty list gives
     * "". selectedCodes is set by the add button in onClick and must be non-null here. The group
     * name is handed to SearchAddStockCallback with the request.
     */
    void addToGroup(String groupId, String groupName) {
        String codes = "";
        int count = 0;
        for (String code : selectedCodes) {
            if (count == 0) {
                codes = code;
            } else {
                codes = codes + "," + code;
            }
            count++;
        }
        if (groupDialog != null) {
            groupDialog.setLoadingVisibility(View.VISIBLE);
        }
        TradingApi api = new TradingApi(activity, 1);
        api.updateFavStock(new SearchAddStockCallback(this, groupName), groupId, codes, "a");
    }

    /**
     * Builds one {name, id, "0"} row per group. When there are fewer than 10 groups it appends an
     * add-new-group row with id "-1", so 9 groups give 10 rows and 10 groups also give 10. A null
     * groupList opens an empty dialog without the add row. A dialog already showing is dismissed
     * before its reference is replaced, so it does not stay on screen.
     */
    void showGroupDialog() {
        List<String[]> groups = new ArrayList<>();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                Map<String, String> group = groupList.get(i);
                groups.add(new String[]{group.get("Name"), group.get("ID"), "0"});
            }
            if (groups.size() < 10) {
                groups.add(new String[]{getString(R.string.add_new_fav_group), "-1", "0"});
            }
        }
        if (groupDialog != null && groupDialog.isShowing()) {
            groupDialog.dismiss();
        }
        groupDialog = new RadioListDialog(activity, groups, new SearchFavGroupSelectListener(this));
        groupDialog.show();
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        resultList = (ListView) view.findViewById(R.id.resultList);
        searchProgress = (RelativeLayout) view.findViewById(R.id.searchProgress);
        addButton = (Button) view.findViewById(R.id.addToFavorites);
        addButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        exchangeTab =  (RelativeLayout) view.findViewById(R.id.exchange_tab);
        noResultView = (TextView) view.findViewById(R.id.noResultFound);
        // Results, progress, the add button and the exchange tab all start hidden, and search
        // later shows the progress view.
        resultList.setVisibility(View.GONE);
        searchProgress.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        exchangeTab.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchResults = null;
        selectionAdapter = null;
        groupList = null;
        // Detaches the adapter and dismisses any showing dialogs, so none stays tied to the
        // destroyed view.
        resultList.setAdapter(null);
        if(loadingDialog3 != null&&loadingDialog3.isShowing()){
            loadingDialog3.dismiss();
        }
        if(groupDialog != null && groupDialog.isShowing()){
            groupDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes searchResults directly, so that list must be in the same order as the rows
        // shown in the list view.
        StockInfo item = searchResults.get(pos);
        if (selectListener != null)
            selectListener.notifyResult(item);
    }

    final void requestAddToFavorites() {
        if (searchProgress != null)
            searchProgress.setVisibility(View.VISIBLE);
        TradingApi api = new TradingApi(activity, 1);
        api.loadFavGroups(new SearchCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addToFavorites:
                // A missing adapter and an empty selection both show the same no-stock message.
                // Only a non-empty selection is kept for addToGroup and starts the group request.
                if (selectionAdapter != null) {
                    selectedCodes = selectionAdapter.getSelectedCodes();
                    if(selectedCodes.size() > 0){
                        favoritesManager = StockGroupRepository.getInstance();
                        requestAddToFavorites();
                    }else{
                        showMessage(getString(R.string.no_stock_selected));
                    }

                }else{
                    showMessage(getString(R.string.no_stock_selected));
                }
                break;
            default:
                break;
        }

    }


    /**
     * Rebuilds searchResults from parallel lists read by key: "2" gives code, "3" name, "6"
     * boardCode, "1" stockIndex, "250" suspendCode, and the optional "160" stockType. The list
     * object is cleared and refilled rather than replaced. Every key except "160" must hold at
     * least as many entries as key "2". The visibility of the result views is not changed here.
     */
    public final void populateResults(final DataRecord quoteCache) {
        List<String> symbols = (List<String>) quoteCache.get("2");
        List<String> names = (List<String>) quoteCache.get("3");
        List<Integer> catids = (List<Integer>) quoteCache.get("6");
        List<String> maturities = (List<String>) quoteCache.get("1");
        List<String> descriptions = (List<String>) quoteCache.get("250");
        List<Integer> lengths = (List<Integer>) quoteCache.get("160");

        if (searchResults == null) {
            searchResults = new ArrayList<StockInfo>();
        }

        if (searchResults.size() > 0) {
            searchResults.clear();
        }
        for (int i = 0; i < symbols.size(); i++) {
            String acctcode = symbols.get(i);
            String name = names.get(i);

            String catid = String.valueOf(catids.get(i));
            // String.valueOf turns a null entry into the text "null" instead of failing.
            String account = String.valueOf(maturities.get(i));
            String description = String.valueOf(descriptions.get(i));
            StockInfo stock = new StockInfo();
            stock.boardCode = catid;
            stock.stockIndex = account;
            stock.code = acctcode;
            stock.name = name;
            stock.suspendCode = description;

            if(lengths != null){
                stock.stockType = String.valueOf(lengths.get(i));
            }
            searchResults.add(stock);
        }
    }

    public final void hideResults() {

        // Acts only once all four views exist, so it does nothing before onCreateView.
        if(resultList != null && searchProgress != null && addButton != null && exchangeTab != null){
            resultList.setVisibility(View.GONE);
            searchProgress.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            exchangeTab.setVisibility(View.GONE);

        }

    }

    public final void search(String s) {

        // Trimming and upper-casing means " abc " is sent as "ABC". Each view change below is
        // skipped when that view does not exist yet.
        String request = MessageBuilder.buildAuthRequest(s.trim().toUpperCase());
        SocketManager.getInstance(activity).send(request);
        if (searchProgress != null)
            searchProgress.setVisibility(View.VISIBLE);
        if(resultList != null)
            resultList.setVisibility(View.GONE);
        if(addButton != null)
            addButton.setVisibility(View.GONE);
        if(exchangeTab != null)
            exchangeTab.setVisibility(View.GONE);
    }

}
