/*
 * Shows a read-only summary of a pending stock order and lets the user confirm or cancel it. The
 * caller must set orderInfo and orderNo before the view is created, because onCreateView turns
 * orderInfo into label/value rows for OrderPreviewAdapter. Confirm sends TradingApi.confirmOrder
 * with an OrderPlaceCallback that holds this fragment and orderNo. showMessageDialog shows a
 * blocking notice whose OK goes to OrderPreviewDialogListener. onDestroyView drops orderInfo and
 * the rows.
 */
package com.norvatra.activities.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderPreviewAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.ItemRecord;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPreviewFragment extends BaseFragment implements View.OnClickListener {

	private ListView detailsListView;
	private Button confirmButton, cancelButton;
	private TextView headerTitleLabel;
	RelativeLayout loadingLayout;
	String orderNo;
	private List<String[]> detailRows;
    ItemRecord orderInfo;
    DualActionListener orderHelper;

	// Ignores repeated clicks within one second
	private long lastClickTime = 0;

	/**
	 * Creates the fragment empty; orderInfo and orderNo are assigned directly afterwards, not
	 * through arguments.
	 */
	public static OrderPreviewFragment newInstance() {
		OrderPreviewFragment orderConfirmationFragment = new OrderPreviewFragment();
		return orderConfirmationFragment;
	}

	@Override
	public final void onPositionChanged(int position) {
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case (R.id.btn_cancel):
			activity.onBackPressed();
			break;
			
		case (R.id.btn_confirm):
			// The click time is recorded before the order number check, so a rejected click also
			// starts the window: a click at 5000 ms blocks one at 5600 ms (600 < 1000) but not one
			// at 6000 ms.
			if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			// The check uses orderInfo.orderNumber, which is also what is sent to the server;
			// orderNo only goes to the callback.
			if (orderInfo.orderNumber == null || orderInfo.orderNumber.length()<=0) {
				showMessage(getString(R.string.error_trade));
				break;
			}

			final String orderNumber = orderNo;

			loadingLayout.setVisibility(View.VISIBLE);
			// Loads the session lazily so the user id can be read even if the base fragment has
			// not set it yet.
			if (userSession == null)
				userSession = AppPreferences.getInstance(activity);
			String userId = userSession.getUserId();

			TradingApi tradingApi = new TradingApi(activity, 1);
			tradingApi.confirmOrder(userId, orderInfo.orderNumber, new OrderPlaceCallback(this, orderNumber));
			 
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_preview, container, false);
		detailsListView = (ListView) view.findViewById(R.id.order_preview_details_list_view);
		headerTitleLabel = (TextView) view.findViewById(R.id.order_preview_details_header_title_label);
		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		confirmButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity,"font/Roboto-Medium.ttf"));
		cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity,"font/Roboto-Medium.ttf"));
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.accountll);
		// themes
		GradientDrawable drawableBG1 = (GradientDrawable)confirmButton.getBackground();
		drawableBG1.setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));
		
		GradientDrawable drawableBG2 = (GradientDrawable)cancelButton.getBackground();
		drawableBG2.setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));
		
		GradientDrawable drawableBG3 = (GradientDrawable)ll.getBackground();
		drawableBG3.setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Without order data the screen leaves at once, but a View must still be returned from
		// onCreateView.
		if (orderInfo == null || orderNo == null ) {
			activity.onBackPressed();
			return view;
		}

		headerTitleLabel.setText(orderInfo.title);

		detailRows = new ArrayList<String[]>();

		String stock = orderInfo.stockCode + " - " + orderInfo.stockName;
		detailRows.add(new String[] { getString(R.string.stock), stock });

		String orderType;
		// Side "B" means buy; anything else is shown as a sell, with " (IDSS)" added only when
		// orderTypeCode is "12".
		if (orderInfo.side.equals("B"))
			orderType = getString(R.string.lbl_btn_buy);
		else {
			if (orderInfo.orderTypeCode.equals("12"))
				orderType = getString(R.string.lbl_btn_sell) + " (IDSS)";
			else
				orderType = getString(R.string.lbl_btn_sell);
		}
		detailRows.add(new String[] { getString(R.string.order_type), orderType });

		String price = orderInfo.price;
		detailRows.add(new String[] { getString(R.string.price), price });
		
		detailRows.add(new String[] { "Currency", orderInfo.currency });

		String quantity = NumberFormatter.formatGroupedString(orderInfo.quantity);
		// The label shows the lot size because quantity counts lots, not shares.
		detailRows.add(new String[] { getString(R.string.quantity_label) + " (x"+orderInfo.sharesPerLot+" shares)", quantity });

		// A non-numeric price or quantity makes these parses throw NumberFormatException.
		double parsePrice = Double.parseDouble(orderInfo.price);
		int parseQty = Integer.parseInt(orderInfo.quantity);

		// Amount is price × shares per lot × lots: price "1.50", sharesPerLot 100 and quantity "3"
		// give 450.00, rounded to two places before abbreviation.
		String amount = NumberFormatter.formatAbbreviatedDecimals(
				String.format("%.2f", (parsePrice * orderInfo.sharesPerLot * parseQty)), 2);
		
		detailRows.add(new String[] { getString(R.string.amount), amount });

		detailRows.add(new String[] { getString(R.string.validity), orderInfo.validity });

		String expiry = DateUtils.formatDate(orderInfo.expiryDate);
		detailRows.add(new String[] { getString(R.string.expiry_date), expiry });

		String clientCode = orderInfo.orderNumber;
		detailRows.add(new String[] { getString(R.string.token_no), clientCode });

		// A null or empty warning is shown as "-" so the remarks row is never blank.
		if (orderInfo.warning == null || orderInfo.warning.length()<=0)
			detailRows.add(new String[] { getString(R.string.remarks) , "-" });
		else 
			detailRows.add(new String[] { getString(R.string.remarks), orderInfo.warning });

		// The board code is passed along so the adapter can style rows by board.
		OrderPreviewAdapter adapter = new OrderPreviewAdapter(activity, detailRows, orderInfo.boardCode);
		detailsListView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once cleared, a recreated view finds orderInfo null and backs out unless the order is
		// set again.
		orderInfo = null;
		detailRows = null;
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, so its callback is the only way
	 * on; finish is passed through to it unchanged.
	 */
	public final void showMessageDialog(String text, final boolean finish) {
		NoticeDialog2 dialog = new NoticeDialog2(activity);
		dialog.message = text;
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

        // On OK the trade screen's orderHelper takes over: a failed order (finish) goes back to the
        // form, a placed one leaves it.
        dialog.callback = new OrderPreviewDialogListener(this, finish);

		dialog.show();
	}
}
