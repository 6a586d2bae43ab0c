/*
 * Outer list adapter for a dashboard of cards, each described by a string map whose fav_type picks
 * a favorite group, an order list or a portfolio. getView fills a card's headers and binds an
 * inner WidgetListAdapter, kept per id in adaptersByGroup and loaded from cachedRows when rows
 * exist. loadOrderStatus and loadPortfolioRows build those cached rows on worker threads and post
 * results back through runOnUiThread helpers, so the context must be an Activity. The last
 * position is always rendered with the add layout.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.records.DataRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetListAdapter2 extends BaseAdapter {

    /**
     * View-type ids returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1.
     */
    private final int viewTypeRow = 0;
    private final int viewTypeAdd = 1;
    private LayoutInflater inflater;
    Context context;
    /**
     * Inner-list adapters keyed by group, order or portfolio id, shared with the click listeners
     * and worker tasks in this package.
     */
    Map<String, WidgetListAdapter> adaptersByGroup;
    /**
     * Rows built by the worker tasks, keyed the same way, so a card bound later can pick up data
     * that arrived before it existed.
     */
    Map<String, List<String[]>> cachedRows;
    public List<Map<String, String>> rows;
    public ViewCallback listener;
    /**
     * Overwritten on every getView call, so it refers to the last bound card; the update callbacks
     * redraw that card's inner list.
     */
    ViewHolder holder;

    public WidgetListAdapter2(Context context, LayoutInflater inflater, List<Map<String, String>> rows) {
        this.inflater = inflater;
        this.rows = rows;
        this.context = context;
        this.adaptersByGroup = new HashMap<>();
        this.cachedRows = new HashMap<>();
    }

    /**
     * Both loaders return at once; the rows are built and cached on a new thread for each call.
     */
    public final void loadOrderStatus(final List<OrderStatusModel> orders) {
        new Thread(new OrderStatusTask(this, orders)).start();
    }

    public final void loadPortfolioRows(final List<String[]> stocks, final DataRecord response) {
        new Thread(new PortfolioLoadTask(this, response, stocks)).start();
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int pos) {
        return null;
    }

    @Override
    public final long getItemId(int pos) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The final row is the add card. In a single-row list that one row shows only the add
        // card.
        if (position == rows.size() - 1) {
            return viewTypeAdd;
        }

        return viewTypeRow;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        // New views are inflated by type. Recycled ones reuse the holder saved in their tag, which
        // matches the type because getViewTypeCount keeps the two layouts apart.
        if (view == null) {
            switch (type) {
                case viewTypeRow:
                    //Default layout
                    view = inflater.inflate(R.layout.widget_list_item, viewGroup, false);
                    holder = new ViewHolder();
                    holder.list = (ListView) view.findViewById(R.id.itemList);
                    holder.icon = (ImageView) view.findViewById(R.id.close);
                    holder.subtitle = (TextView) view.findViewById(R.id.header1);
                    holder.price = (TextView) view.findViewById(R.id.header2);
                    holder.change = (TextView) view.findViewById(R.id.header3);
                    holder.title = (TextView) view.findViewById(R.id.widgetTitle);
                    holder.container = (RelativeLayout) view.findViewById(R.id.widget_container);
                    view.setTag(holder);

                    break;
                case viewTypeAdd:
                    //Add layout
                    view = inflater.inflate(R.layout.widget_list_item_add, viewGroup, false);
                    // The add layout gets an empty holder, so its title stays null and binding
                    // stops at the check below.
                    holder = new ViewHolder();
                    view.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case viewTypeRow:
                case viewTypeAdd:
                    holder = (ViewHolder) view.getTag();
                    break;
            }
        }

        final Map myRow = rows.get(position);
        // Stops before binding for the add card and for any view whose holder has no title.
        if (holder == null || holder.title == null) {
            return view;
        }

        // Listeners are rebuilt on each bind so they capture this position and row map, not those
        // of a recycled view's earlier card.
        holder.icon.setOnClickListener(new RemoveClickListener(this, myRow));
        holder.container.setOnClickListener(new ContainerClickListener(this, position, myRow));
        holder.list.setOnItemClickListener(new ItemClickListener4(this, position, myRow));

        WidgetListAdapter adapter = null;
        if (myRow.get(context.getString(R.string.fav_type)).equals(context.getString(R.string.type_favorite))) {
            String name = (String) myRow.get(context.getString(R.string.fav_group_name));
            // Group names longer than 20 characters are cut to 20 plus an ellipsis, e.g. a
            // 25-character name shows its first 20 characters, then three dots.
            if (name.length() > 20) name = name.substring(0, 20) + "...";
            String s = context.getString(R.string.favorites) + " (" + name + ")";
            holder.title.setText(s);
            holder.subtitle.setText(context.getString(R.string.stock_name));
            holder.price.setText(context.getString(R.string.last));
            holder.change.setText(context.getString(R.string.change));
            // Favorite cards reuse the stored inner adapter and merge cached rows into it. A new
            // adapter is created and stored only the first time a group id is seen.
            if (adaptersByGroup.get(myRow.get(context.getString(R.string.fav_group_id))) != null) {
                adapter = adaptersByGroup.get(myRow.get(context.getString(R.string.fav_group_id)));
                if (cachedRows.get(myRow.get(context.getString(R.string.fav_group_id))) != null) {
                    adapter.mergeRows(cachedRows.get(myRow.get(context.getString(R.string.fav_group_id))));
                }
            } else {
                adapter = new WidgetListAdapter(inflater, context, new FavoriteUpdateCallback(this));
                if (cachedRows.get(myRow.get(context.getString(R.string.fav_group_id))) != null) {
                    adapter.mergeRows(cachedRows.get(myRow.get(context.getString(R.string.fav_group_id))));
                }
                adaptersByGroup.put((String) myRow.get(context.getString(R.string.fav_group_id)), adapter);
            }
        } else if (myRow.get(context.getString(R.string.fav_type)).equals(context.getString(R.string.type_vieworders))) {
            String name = (String) myRow.get(context.getString(R.string.view_order_name));
            holder.title.setText(name);
            holder.subtitle.setText(context.getString(R.string.stock_name));
            holder.price.setText(context.getString(R.string.quantity));
            holder.change.setText(context.getString(R.string.status));
            if (adaptersByGroup.get(myRow.get(context.getString(R.string.view_order_id))) != null) {
                adapter = adaptersByGroup.get(myRow.get(context.getString(R.string.view_order_id)));
                if (cachedRows.get(myRow.get(context.getString(R.string.view_order_id))) != null) {
                    // Order cards replace their rows wholesale from the cache instead of merging.
                    adapter.replaceRows(cachedRows.get(myRow.get(context.getString(R.string.view_order_id))));
                }
            } else {
                adapter = new WidgetListAdapter(inflater, context, new ViewOrderUpdateCallback(this));
                if (cachedRows.get(myRow.get(context.getString(R.string.view_order_id))) != null) {
                    adapter.replaceRows(cachedRows.get(myRow.get(context.getString(R.string.view_order_id))));
                }
                adaptersByGroup.put((String) myRow.get(context.getString(R.string.view_order_id)), adapter);
            }
        } else if (myRow.get(context.getString(R.string.fav_type)).equals(context.getString(R.string.type_portfolio))) {
            String name = (String) myRow.get(context.getString(R.string.portfolio_name));
            holder.title.setText(name);
            holder.subtitle.setText(context.getString(R.string.stock_name));
            holder.price.setText(context.getString(R.string.avg_price));
            holder.change.setText(context.getString(R.string.profit_lost));
            if (adaptersByGroup.get(myRow.get(context.getString(R.string.portfolio_id))) != null) {
                adapter = adaptersByGroup.get(myRow.get(context.getString(R.string.portfolio_id)));
                if (cachedRows.get(myRow.get(context.getString(R.string.portfolio_id))) != null) {
                    // Portfolio cards hand cached rows to setRowsIfPresent; a null cache entry
                    // leaves the inner adapter untouched.
                    adapter.setRowsIfPresent(cachedRows.get(myRow.get(context.getString(R.string.portfolio_id))));
                }
            } else {
                adapter = new WidgetListAdapter(inflater, context, new PortfolioUpdateCallback(this));
                if (cachedRows.get(myRow.get(context.getString(R.string.portfolio_id))) != null) {
                    adapter.setRowsIfPresent(cachedRows.get(myRow.get(context.getString(R.string.portfolio_id))));
                }
                adaptersByGroup.put((String) myRow.get(context.getString(R.string.portfolio_id)), adapter);
            }
        } else {
            // Unknown card types keep the header views as they were and bind no inner adapter.
            return view;
        }

        // Every known card type reaches here with a non-null adapter, either reused or newly
        // created.
        holder.list.setAdapter(adapter);

        return view;
    }
}
