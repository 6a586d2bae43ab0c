/*
 * When an order row is tapped, takes that row's model, maps its raw status text to a display label
 * and two flags, and opens OrderStatusDetailFragment with them and the order's orderNo and refNo.
 * Partial matched, reduced and eliminated are matched with contains. Failed uses equalsIgnoreCase,
 * and every other status uses exact equals.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderStatusModel;

final class OrderStatusItemClickListener implements AdapterView.OnItemClickListener {
    final OrderStatusListingFragment fragment;

    OrderStatusItemClickListener(OrderStatusListingFragment orderstatuslistingfragment)
    {
        fragment = orderstatuslistingfragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Position i indexes orders when type is 0 and filteredList otherwise, so it must match
        // the list the adapter shows.
        OrderStatusModel model = (OrderStatusModel)(fragment.type == 0 ? fragment.orders : fragment.filteredList).get(i);
        String status = model.status;
        // Map the raw status text to its display label and the two flags for the detail screen
        boolean notOnMarket = true;
        boolean closed;
        // This is checked first, so a status containing both the partial matched and the reduced
        // text is labelled partial matched.
        if (status.contains(fragment.getString(R.string.odr_partial_matched)))
        {
            status = fragment.getString(R.string.partial_matched);
            closed = false;
            notOnMarket = false;
        } else
        if (!status.contains(fragment.getString(R.string.odr_reduced)))
        {
            if (status.equals(fragment.getString(R.string.odr_all_matched)))
            {
                status = fragment.getString(R.string.all_matched);
                closed = true;
            } else
            if (status.equals(fragment.getString(R.string.odr_queued)))
            {
                // Queued keeps its raw text as the label, with closed false and notOnMarket true.
                closed = false;
            } else
            if (status.equals(fragment.getString(R.string.odr_removed)) || status.equalsIgnoreCase(fragment.getString(R.string.odr_failed)) || status.equals(fragment.getString(R.string.odr_pending)) || status.equals(fragment.getString(R.string.odr_expired)) || status.equals(fragment.getString(R.string.odr_cancelled)))
            {
                closed = true;
            } else
            if (status.equals(fragment.getString(R.string.odr_confirmed)) || status.equals(fragment.getString(R.string.odr_modified)) || status.equals(fragment.getString(R.string.odr_amended)))
            {
                closed = false;
                notOnMarket = false;
            } else
            if (!status.equals(fragment.getString(R.string.odr_cancelled_rejected)))
            {
                if (status.equals(fragment.getString(R.string.odr_modify_rejected)))
                {
                    status = fragment.getString(R.string.modify_rejected);
                    closed = false;
                    notOnMarket = false;
                } else
                if (status.equals(fragment.getString(R.string.odr_amend_rejected)))
                {
                    status = fragment.getString(R.string.amend_rejected);
                    closed = true;
                } else
                if (status.contains(fragment.getString(R.string.odr_eliminated)))
                {
                    closed = true;
                } else
                {
                    // A status matching none of the strings keeps its raw text, with both flags
                    // false.
                    closed = false;
                    notOnMarket = false;
                }
            } else
            {
                status = fragment.getString(R.string.cancel_rejected);
                closed = true;
            }
        } else
        {
            status = fragment.getString(R.string.reduced);
            closed = false;
            notOnMarket = false;
        }
        // Periods are removed from the label unless the raw status contained the partial matched
        // text. For example, a label "X." becomes "X".
        OrderStatusDetailFragment detailFragment = OrderStatusDetailFragment.newInstance(!model.status.contains(fragment.getString(R.string.odr_partial_matched)) && status.contains(".") ? status.replace(".", "") : status, model.orderNo, model.refNo, notOnMarket, closed);
        fragment.activity.showFragment(detailFragment, -1, false);
    }
}
