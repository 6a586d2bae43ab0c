/*
 * Shows the matched-order groups built by OrderStatusFragment in a list, sorted by two comparator
 * passes whenever groups arrive or the header is clicked. setGroups copies the groups into this
 * fragment's own list, sorts them, and passes them to MatchedOrdersAdapter if the view exists.
 * onCreateView creates a new adapter for each view and gives it the current groups.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.MatchedOrdersAdapter;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.api.parser.data.OrderSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrdersMatchedGroupFragment extends BaseFragment implements View.OnClickListener
{
    // UI
    private ListView listView;
    private RelativeLayout sortHeader;

    // GROUP LIST
    public List<OrderSummary> groups = new ArrayList<OrderSummary>();

    // ADAPTER
    public MatchedOrdersAdapter adapter;

    // SORT MODES
    private final int SORT_NONE = 1000; // none
    private final int SORT_ASC = 1001; // ascending 
    private final int SORT_DESC = 1002; // descending

    /**
     * Starts ascending. Header clicks move NONE to ASC, ASC to DESC, and DESC back to ASC.
     */
    int sortMode = SORT_ASC;

    public static OrdersMatchedGroupFragment newInstance()
    {
        return new OrdersMatchedGroupFragment();
    }

    // Returns the orders of the given type
    static List<OrderStatusModel> filterByType(String type, List<OrderStatusModel> list)
    {
        List<OrderStatusModel> result = new ArrayList<OrderStatusModel>();

        for(int i = 0; i < list.size(); i++) {
            OrderStatusModel model = list.get(i);
            if(model.side.equals(type)) {
                result.add(model);
            }
        }

        return result;
    }

    /**
     * Sorts in place by OrderNameComparator, then by OrderSideComparator. Collections.sort is
     * stable, so side order is primary and name order breaks ties. Both comparators receive this
     * fragment.
     */
    private void sortGroups()
    {
        if(groups != null) {

            OrderNameComparator name_cmp = new OrderNameComparator(this);
            Collections.sort(groups, name_cmp);

            OrderSideComparator side_cmp = new OrderSideComparator(this);
            Collections.sort(groups, side_cmp);
        }
    }

    @Override
    public final void onPositionChanged(int position) {

    }

    /**
     * Copies rather than keeping the caller's list, because OrderStatusFragment clears its
     * matchedGroups in place on each new load and when its view is destroyed. If onDestroyView
     * left groups null, a new list is made.
     */
    public final void setGroups(List<OrderSummary> groups)
    {
        if(this.groups == null)
            this.groups = new ArrayList<OrderSummary>();
        else if(this.groups.size() > 0)
            this.groups.clear();

        this.groups.addAll(groups);

        sortGroups();

        if(isAdded() && adapter != null) {

            adapter.setOrders(this.groups);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.header1:
            {
                if (sortMode == SORT_NONE)
                {
                    sortMode = SORT_ASC;
                    sortGroups();
                    if(adapter != null) {
                        adapter.setOrders(groups);
                        adapter.notifyDataSetChanged();
                    }
                }
                else if (sortMode == SORT_ASC)
                {
                    sortMode = SORT_DESC;

                    // groups is null after onDestroyView; sortMode still changes before this
                    // return.
                    if(groups == null)
                        return;

                    sortGroups();
                    if(adapter != null) {
                        adapter.setOrders(groups);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    sortMode = SORT_ASC;

                    if(groups != null) {

                        sortGroups();
                        if(adapter != null) {

                            adapter.setOrders(groups);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
            }
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orders_matched, container, false);

        listView = (ListView) view.findViewById(R.id.view_order_matched_list_view);
        sortHeader = (RelativeLayout) view.findViewById(R.id.header1);

        sortHeader.setOnClickListener(this);

        // A new adapter for each view, filled with groups already received, so groups set before
        // the view existed are shown.
        adapter = new MatchedOrdersAdapter(getActivity(), getActivity().getLayoutInflater());
        if (groups != null)
        {
            adapter.setOrders(groups);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderItemClickListener(this));

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // With groups null, the next setGroups builds a new list.
        groups = null;

        if(adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }
    }
}
