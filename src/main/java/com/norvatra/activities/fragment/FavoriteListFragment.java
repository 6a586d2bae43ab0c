/*
 * Shows the stocks of one favourite group in a ListView and lets the user move or delete them.
 * setStockData stores a DataRecord of parallel column lists keyed by numeric field codes, and
 * populateStocks turns each index into a map of formatted strings plus a colour flag for one
 * reused FavoriteAdapter. currentGroup must be set before rows are built, since its "ID" selects
 * the group in StockGroupRepository. Move, delete and group-creation calls go through TradingApi,
 * each with a callback that receives this fragment. Open dialogs are dismissed when the fragment
 * is hidden or its view destroyed.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.FavoriteAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.data.format.ChangeFormatter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteListFragment extends BaseFragment {
    public ConfirmDialogListener listener;
    /**
     * Group whose "ID" looks up its stocks and is left out of the move targets; it must be
     * non-null when populateStocks or showMoveDialog runs.
     */
    public Map<String, String> currentGroup;
    ListView listView;
    FavoriteAdapter adapter;
    StockGroupRepository dataManager;
    ConfirmationDialog confirmDialog;
    OptionListDialog loadingDialog2;
    RadioListDialog moveDialog;
    GroupNameDialog editDialog;
    /**
     * Groups listed by showMoveDialog; it must be non-null when that runs, and onDestroyView
     * clears it.
     */
    List<Map<String, String>> groups;
    RelativeLayout searchProgress;
    /**
     * Built rows, one map per stock index; cleared and reused when non-empty, otherwise replaced.
     */
    private List<Map<String, String>> stockRows;
    /**
     * Latest quote columns from setStockData; each key maps to an ArrayList indexed by stock.
     */
    private DataRecord stockData;

    public FavoriteListFragment() {}

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    /**
     * Each option is name, ID and "0". A new-group entry with ID "-1" is added only below ten
     * groups, and the current group's own entry is removed. Example: with 10 groups there is no
     * new-group entry and 9 options remain; with 4 groups, 4 options remain, the new-group entry
     * among them.
     */
    final void showMoveDialog(String stock) {
        List<String[]> options = new ArrayList<String[]>();
        for (int i = 0; i < groups.size(); i++) {
            Map<String, String> group = groups.get(i);
            options.add(new String[]{group.get("Name"), group.get("ID"), "0"});
        }
        if (options.size() < 10) {
            options.add(new String[]{getString(R.string.add_new_fav_group), "-1", "0"});
        }
        // the stock's own group is not a move target
        String currentId = currentGroup.get("ID");
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i)[1].equals(currentId)) {
                // The break right after the removal means only the first match goes and the loop
                // never reads a shifted index.
                options.remove(i);
                break;
            }
        }
        moveDialog = new RadioListDialog(activity, options, new FavoriteGroupSelectListener(this, stock));
        moveDialog.title = getString(R.string.move_to_group);
        moveDialog.show();
    }

    /**
     * Removes the stock from groupId with action "d"; FavoriteStockDeleteCallback handles the
     * reply.
     */
    final void deleteStock(String stock, String groupId) {
        new TradingApi(activity, 1).updateFavStock(new FavoriteStockDeleteCallback(this), groupId, stock, "d");
    }

    /**
     * Shows the edit dialog's loading state if a dialog exists, then creates the group;
     * FavoriteGroupChangeCallback gets the stock and source group ID along with the reply.
     */
    final void createGroupAndMove(String groupName, String stock, String sourceGroupId) {
        if (editDialog != null) {
            editDialog.setLoadingVisibility(0);
        }
        new TradingApi(activity, 1).createFavGroup(new FavoriteGroupChangeCallback(this, stock, sourceGroupId), groupName);
    }

    /**
     * Sends both group IDs and names in one request; FavoriteStockMoveCallback gets the target
     * group's name.
     */
    final void moveStock(String fromGroupId, String fromGroupName, String toGroupId, String toGroupName, String stock) {
        TradingApi api = new TradingApi(activity, 1);
        api.callback = new FavoriteStockMoveCallback(this, toGroupName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupID1", fromGroupId);
        params.put("groupName1", fromGroupName);
        params.put("groupID2", toGroupId);
        params.put("groupName2", toGroupName);
        params.put("stock", stock);
        api.enqueue(api.apiService.requestMoveFavStock(params));
    }

    /**
     * Loads the group list again before a move; FavoriteListLoadCallback gets the stock.
     */
    final void fetchGroupsForMove(String stock) {
        if (loadingDialog2 != null) {
            loadingDialog2.setProgressVisibility(0);
        }
        new TradingApi(activity, 1).loadFavGroups(new FavoriteListLoadCallback(this, stock));
    }

    /**
     * Builds nothing unless stockData is set, the repository exists and the current group has at
     * least one stock in stocksByGroup; that list is only a gate, and the rows come from
     * stockData. The loop runs over the "133" list, so every other list read must be at least as
     * long and hold Integers where cast; only "152" and "160" may be absent.
     */
    private void populateStocks() {
        if (stockData != null) {
            List<DataRecord> records = new ArrayList<DataRecord>();

            if (stockRows != null && stockRows.size() > 0) {
                stockRows.clear();
            } else {
                stockRows = new ArrayList<Map<String, String>>();
            }

            if (dataManager != null) {
                List<String> stocks = dataManager.stocksByGroup.get(currentGroup.get("ID"));

                if (stocks != null) {
                    if (stocks.size() > 0) {
                        Map row;
                        ArrayList s1_p;
                        ArrayList s1_hp;
                        ArrayList s1_lp;
                        ArrayList s_28;
                        ArrayList s2_code;
                        ArrayList s_73;
                        ArrayList s1_pc_ch;
                        ArrayList s1_pc_pc;
                        ArrayList s1_ch_pc;
                        ArrayList s1_t_to;
                        ArrayList s1_r_st;
                        ArrayList s1_e_rp;
                        ArrayList s1_pc;
                        ArrayList s2_name;
                        s1_p = (ArrayList) stockData.get("3");
                        s2_name = (ArrayList) stockData.get("2");
                        s_73 = (ArrayList) stockData.get("6");
                        s_28 = (ArrayList) stockData.get("1");

                        s1_hp = (ArrayList) stockData.get("133");
                        s1_lp = (ArrayList) stockData.get("136");
                        s1_pc = (ArrayList) stockData.get("89");
                        s2_code = (ArrayList) stockData.get("87");
                        s1_pc_ch = (ArrayList) stockData.get("153");

                        s1_pc_pc = (ArrayList) stockData.get("248");
                        s1_ch_pc = (ArrayList) stockData.get("250");
                        s1_t_to = (ArrayList) stockData.get("223");
                        s1_r_st = (ArrayList) stockData.get("152");
                        s1_e_rp = (ArrayList) stockData.get("160");

                        String i_col_index;
                        String d_col_index;
                        String p2_col_index;
                        String p_col_index;

                        for (int i = 0; i < s1_hp.size(); i++) {
                            row = new HashMap();

                            row.put("133", NumberFormatter.formatThousandths(((Integer) s1_hp.get(i)).intValue()));
                            row.put("136", NumberFormatter.formatThousandths(((Integer) s1_lp.get(i)).intValue()));
                            row.put("89", NumberFormatter.formatAbbreviatedDecimals("" + s1_pc.get(i), 0));
                            row.put("3", s1_p.get(i));
                            row.put("87", NumberFormatter.formatThousandths(((Integer) s2_code.get(i)).intValue()));
                            row.put("223", NumberFormatter.formatRoundedPercent(String.valueOf(s1_t_to.get(i))));

                            String add;
                            String add1;
                            int previousClose;

                            // a positive "152" value takes precedence over "153"
                            if (s1_r_st != null && s1_r_st.get(i) != null && ((Integer) s1_r_st.get(i)).intValue() > 0) {
                                previousClose = (Integer) s1_r_st.get(i);
                            } else {
                                previousClose = (Integer) s1_pc_ch.get(i);
                            }

                            // Both change columns become "-" when "87" or "153" is zero or when
                            // the delta formats as "0.000"; "153" is checked even when "152"
                            // supplied the reference.
                            if (((Integer) s2_code.get(i)).intValue() != 0 && ((Integer) s1_pc_ch.get(i)).intValue() != 0) {
                                add = ChangeFormatter.formatThousandthsDelta(((Integer) s2_code.get(i)).intValue(), previousClose);
                                add1 = ChangeFormatter.formatIntPercentChange((Integer) s2_code.get(i), previousClose);
                                if (add.equals("0.000")) {
                                    add1 = "-";
                                    add = "-";
                                }
                            } else {
                                add1 = "-";
                                add = "-";
                            }

                            // Key "152" holds the chosen reference, which may be the "153" value.
                            row.put("152", NumberFormatter.formatThousandths(previousClose));

                            // The delta and percent change go under keys "60000" and "61111",
                            // which are not among the stockData fields read here.
                            i_col_index = "60000";
                            row.put(i_col_index, add);
                            d_col_index = "61111";
                            row.put(d_col_index, add1);
                            row.put("153", NumberFormatter.formatThousandths(((Integer) s1_pc_ch.get(i)).intValue()));

                            row.put("2", s2_name.get(i));
                            p_col_index = "250";
                            row.put(p_col_index, s1_ch_pc.get(i));
                            p2_col_index = "1";
                            row.put(p2_col_index, ((Integer) s_28.get(i)).toString());
                            row.put("6", ((Integer) s_73.get(i)).toString());

                            String color_inicator;

                            // Colour flag: "E" when equal to the reference, "R" below it, "G"
                            // above it; a zero "87" then forces "E".
                            if (((Integer) s2_code.get(i)).equals(previousClose)) {
                                color_inicator = "E";
                                row.put("COLOR_INDICATOR", color_inicator);
                            } else if (((Integer) s2_code.get(i)).intValue() < previousClose) {
                                color_inicator = "R";
                                row.put("COLOR_INDICATOR", color_inicator);
                            } else if (((Integer) s2_code.get(i)).intValue() > previousClose) {
                                color_inicator = "G";
                                row.put("COLOR_INDICATOR", color_inicator);
                            }

                            if (((Integer) s2_code.get(i)).intValue() == 0) {
                                row.put("COLOR_INDICATOR", "E");
                            }

                            // A separate record per stock carries only fields "2" and "248" for
                            // setRecords, in the same order as stockRows.
                            DataRecord rec = new DataRecord();

                            rec.put("2", s2_name.get(i));
                            rec.put("248", s1_pc_pc.get(i));
                            records.add(rec);
                            if (s1_e_rp != null) {
                                row.put("STOCK_TYPE", String.valueOf(s1_e_rp.get(i)));
                            }

                            stockRows.add(row);
                        }

                        // The adapter is made once per view and refreshed afterwards; its listener
                        // is reassigned on every pass.
                        if (adapter == null) {
                            adapter = new FavoriteAdapter(getActivity());
                            adapter.updateRows(stockRows, false);
                            adapter.setRecords(records);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateRows(stockRows, false);
                            adapter.setRecords(records);
                            adapter.notifyDataSetChanged();
                        }

                        adapter.listener = new FavoriteStockActionListener(this);
                    }
                }
            }
        }
    }

    /**
     * Always keeps the data; rows are built now only while the view exists, otherwise onCreateView
     * builds them.
     */
    public final void setStockData(final DataRecord r) {
        this.stockData = r;
        if (this.isAdded() && getView() != null) {
            populateStocks();
        }
    }

    @Override
    public final void onPositionChanged(final int i) {}

    /**
     * Returns "0" when no group is set.
     */
    public final String getGroupId() {
        return this.currentGroup != null ? this.currentGroup.get("ID") : "0";
    }

    /**
     * Empties the list on screen and the stored rows but keeps stockData, so a later
     * populateStocks rebuilds them.
     */
    public final void clearStocks() {
        if (adapter != null) {
            adapter.updateRows(new ArrayList<Map<String, String>>(), true);
            adapter.notifyDataSetChanged();
        }

        if (stockRows != null) {
            stockRows.clear();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_list, container, false);

        listView = (ListView) v.findViewById(R.id.watch_list_list_view);
        searchProgress = (RelativeLayout) v.findViewById(R.id.searchProgress);

        Animation anim_slide_in_right = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_right);
        Animation anim_slide_out_left = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);

        anim_slide_in_right.setFillEnabled(true);
        anim_slide_out_left.setFillEnabled(true);
        this.stockRows = new ArrayList<Map<String, String>>();
        this.dataManager = StockGroupRepository.getInstance();
        populateStocks();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();

        if (loadingDialog2 != null && loadingDialog2.isShowing())
            loadingDialog2.dismiss();

        if (moveDialog != null && moveDialog.isShowing())
            moveDialog.dismiss();

        if (editDialog != null && editDialog.isShowing())
            editDialog.dismiss();

        this.groups = null;
        this.stockRows = null;
        this.adapter = null;
        this.stockData = null;
        this.listView.setAdapter(null);
        this.activity = null;
        this.userSession = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (confirmDialog != null && confirmDialog.isShowing())
                confirmDialog.dismiss();

            if (loadingDialog2 != null && loadingDialog2.isShowing())
                loadingDialog2.dismiss();

            if (moveDialog != null && moveDialog.isShowing())
                moveDialog.dismiss();

            if (editDialog != null && editDialog.isShowing())
                editDialog.dismiss();
        }
    }
}
