/*
 * Keeps a live buy and sell order book for one stock and shows it in a list with side totals.
 * setData stores a DataRecord, and once the view exists refreshDepth either rebuilds or merges
 * price levels. Each level is a map of price, qty and total_trx. refreshDepth then sums the first
 * levelCount levels per side, pads both sides to levelCount and hands them to MarketDepthAdapter.
 * A PairCallback, if set, receives the first buy and sell prices after each refresh. The setters
 * for change percent, last side and last quantity store their value first, so onCreateView can
 * reapply it when the view is built later.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.MarketDepthAdapter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StockMktDepthFragment extends BaseFragment {
  /**
   * Called from refreshDepth with the formatted first buy and sell prices; when null, no one is
   * notified.
   */
  public PairCallback depthListener;
  
  private final String logTag = "StockMktDepth";
  
  private TextView buyRateView;
  
  private String changePercent;
  
  private TextView sellVolView;
  
  private TextView lastDoneQtyView;
  
  private String lastDoneQtyText;
  
  private TextView buyVolView;
  
  private String lastSide;
  
  private TextView buyTransView;
  
  private TextView sellTransView;
  
  private ListView depthListView;
  
  private StockInfo stockInfo;
  
  private MarketDepthAdapter depthAdapter;
  
  /**
   * Null until the first full update. refreshDepth skips all drawing while either side is null, so
   * merge updates arriving before then are dropped.
   */
  private ArrayList<Map<String, Integer>> buyDepth;
  
  private ArrayList<Map<String, Integer>> sellDepth;
  
  /**
   * Number of levels summed and shown per side. onCreateView replaces it from a resource, and each
   * refresh replaces it from login data when that value is present.
   */
  private int levelCount = 3;
  
  /**
   * Set from key 152 of a depth record and never cleared; once positive it wins over volumeScale
   * in resolveScale.
   */
  private int overrideScale = 0;
  
  private int volumeScale;
  
  private DataRecord depthData;
  
  /**
   * Linear scan returning the first level with an equal price. It returns -1 when the side is
   * unknown, the list is null or no level matches.
   */
  private int findPriceIndex(String side, int price) {
    if (side.equals("buy")) {
      if (this.buyDepth != null)
        for (int i = 0; i < this.buyDepth.size(); i++) {
          if (((Integer)((Map<String, Integer>)this.buyDepth.get(i)).get("price")).intValue() == price)
            return i; 
        }  
    } else if (side.equals("sell") && this.sellDepth != null) {
      for (int i = 0; i < this.sellDepth.size(); i++) {
        if (((Integer)((Map<String, Integer>)this.sellDepth.get(i)).get("price")).intValue() == price)
          return i; 
      } 
    } 
    return -1;
  }
  
  public static StockMktDepthFragment newInstance(StockInfo stockInfo) {
    StockMktDepthFragment stockMktDepthFragment = new StockMktDepthFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("STOCK_INFO", stockInfo);
    stockMktDepthFragment.setArguments(bundle);
    return stockMktDepthFragment;
  }
  
  /**
   * Removes price 0 levels, including padding left from an earlier refresh. It walks backwards so
   * removals do not shift indices not yet visited, then sorts in place and returns the same list.
   */
  private ArrayList<Map<String, Integer>> sortBuyDepth(ArrayList<Map<String, Integer>> levels) {
    for (int i = levels.size() - 1; i >= 0; i--) {
      if (((Integer)((Map<String, Integer>)levels.get(i)).get("price")).intValue() == 0)
        levels.remove(i); 
    } 
    Collections.sort(levels, new DepthPriceDescComparator(this));
    return levels;
  }
  
  private ArrayList<Map<String, Integer>> sortSellDepth(ArrayList<Map<String, Integer>> levels) {
    for (int i = levels.size() - 1; i >= 0; i--) {
      if (((Integer)((Map<String, Integer>)levels.get(i)).get("price")).intValue() == 0)
        levels.remove(i); 
    } 
    Collections.sort(levels, new DepthPriceAscComparator(this));
    return levels;
  }
  
  /**
   * Example: overrideScale 0 and scale 2 give 2; overrideScale 3 gives 3 whatever the scale is.
   */
  private int resolveScale(int scale) {
    return (this.overrideScale > 0) ? this.overrideScale : scale;
  }
  
  final void refreshDepth() {
    if (this.depthData != null) {
      String stockCode = String.valueOf(this.depthData.get("1"));
      // Records for other stocks are ignored, and so is any record after stockInfo was cleared by
      // onDestroyView.
      if (this.stockInfo != null && this.stockInfo.stockIndex.equals(stockCode)) {
        int buyCount = Integer.parseInt(String.valueOf(this.depthData.get("79")));
        int sellCount = Integer.parseInt(String.valueOf(this.depthData.get("80")));
        int updateType = ((Integer)this.depthData.get("71")).intValue();
        ArrayList prices = (ArrayList)this.depthData.get("209");
        ArrayList quantities = (ArrayList)this.depthData.get("210");
        ArrayList transactions = (ArrayList)this.depthData.get("91");
        // Update type 1 starts both sides afresh; type 0 merges levels by price
        if (updateType == 1) {
          this.buyDepth = new ArrayList<>();
          this.sellDepth = new ArrayList<>();
        } 
        LoginHtmlParser parser = LoginHtmlParser.getInstance(this.activity);
        if (parser.getLoginData() != null && parser.getLoginData().marketDepthLevel != null && parser.getLoginData().marketDepthLevel.length() > 0)
          this.levelCount = Integer.parseInt(parser.getLoginData().marketDepthLevel); 
        if (this.buyDepth != null && this.sellDepth != null) {
          int buyVolume = 0;
          int buyTrans = 0;
          // Buy levels come first in the parallel lists under keys 209, 210 and 91. For full
          // updates they are appended in received order without sorting.
          if (buyCount > 0) {
            for (int i = 0; i < buyCount; i++) {
              Map map = new HashMap<>();
              map.put("price", prices.get(i));
              map.put("qty", quantities.get(i));
              map.put("total_trx", transactions.get(i));
              Logger.info("StockMktDepth", "buy price: " + prices.get(i));
              Logger.info("StockMktDepth", "buy qty: " + quantities.get(i));
              Logger.info("StockMktDepth", "buy trx: " + transactions.get(i));
              // Merge rule by price: a new price is added, a level whose qty and total_trx are
              // both 0 is removed, and any other replaces the stored level. The side is re-sorted
              // after each level.
              if (updateType == 0) {
                int index = findPriceIndex("buy", ((Integer)prices.get(i)).intValue());
                if (index == -1) {
                  this.buyDepth.add(map);
                } else if (((Integer)quantities.get(i)).intValue() == 0
                    && ((Integer)transactions.get(i)).intValue() == 0) {
                  this.buyDepth.remove(index);
                } else {
                  this.buyDepth.set(index, map);
                } 
                this.buyDepth = sortBuyDepth(this.buyDepth);
              } else {
                this.buyDepth.add(map);
              } 
            } 
            // Totals cover only the first levelCount stored levels. Example: levelCount 3 and five
            // buy levels with qty 100, 200, 300, 400 and 500 give a buy volume of 600. When
            // buyCount is 0 the totals stay 0 even if levels are stored.
            for (int i = 0; i < this.buyDepth.size(); i++) {
              Map<String, Integer> level = this.buyDepth.get(i);
              if (i < this.levelCount) {
                buyVolume += level.get("qty").intValue();
                buyTrans += level.get("total_trx").intValue();
              } 
            } 
          } 
          int sellVolume = 0;
          int sellTrans = 0;
          if (sellCount > 0) {
            // Sell levels follow the buy levels in the same lists
            for (int i = buyCount; i < quantities.size(); i++) {
              Map map = new HashMap<>();
              map.put("price", prices.get(i));
              map.put("qty", quantities.get(i));
              map.put("total_trx", transactions.get(i));
              Logger.info("StockMktDepth", "sell price: " + prices.get(i));
              Logger.info("StockMktDepth", "sell qty: " + quantities.get(i));
              Logger.info("StockMktDepth", "sell trx: " + transactions.get(i));
              if (updateType == 0) {
                int index = findPriceIndex("sell", ((Integer)prices.get(i)).intValue());
                if (index == -1) {
                  this.sellDepth.add(map);
                } else if (((Integer)quantities.get(i)).intValue() == 0
                    && ((Integer)transactions.get(i)).intValue() == 0) {
                  this.sellDepth.remove(index);
                } else {
                  this.sellDepth.set(index, map);
                } 
                this.sellDepth = sortSellDepth(this.sellDepth);
              } else {
                this.sellDepth.add(map);
              } 
            } 
            for (int i = 0; i < this.sellDepth.size(); i++) {
              Map<String, Integer> level = this.sellDepth.get(i);
              if (i < this.levelCount) {
                sellVolume += level.get("qty").intValue();
                sellTrans += level.get("total_trx").intValue();
              } 
            } 
          } 
          // Pad both sides with empty levels up to the visible level count
          if (this.buyDepth.size() < this.levelCount) {
            int missing = this.levelCount - this.buyDepth.size();
            for (int i = 0; i < missing; i++) {
              Map<String, Integer> emptyLevel = new HashMap<>();
              emptyLevel.put("price", 0);
              emptyLevel.put("qty", 0);
              emptyLevel.put("total_trx", 0);
              this.buyDepth.add(emptyLevel);
            } 
          } 
          if (this.sellDepth.size() < this.levelCount) {
            int missing = this.levelCount - this.sellDepth.size();
            for (int i = 0; i < missing; i++) {
              Map<String, Integer> emptyLevel = new HashMap<>();
              emptyLevel.put("price", 0);
              emptyLevel.put("qty", 0);
              emptyLevel.put("total_trx", 0);
              this.sellDepth.add(emptyLevel);
            } 
          } 
          this.buyVolView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(buyVolume), 0));
          this.sellVolView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(sellVolume), 0));
          this.buyTransView.setText(NumberFormatter.formatGrouped(buyTrans));
          this.sellTransView.setText(NumberFormatter.formatGrouped(sellTrans));
          this.depthAdapter.bids = this.buyDepth;
          this.depthAdapter.asks = this.sellDepth;
          this.depthAdapter.count = this.levelCount;
          String defaultBuyPrice = "0.000";
          String defaultSellPrice = "0.000";
          // Index 0 is read after padding, so a side with no real levels reports price 0 formatted
          // rather than the default string.
          if (this.depthListener != null) {
            String bestBuyPrice = (this.buyDepth != null && this.buyDepth.size() > 0)
                ? NumberFormatter.formatThousandths(this.buyDepth.get(0).get("price").intValue()) : defaultBuyPrice;
            String bestSellPrice = (this.sellDepth != null && this.sellDepth.size() > 0)
                ? NumberFormatter.formatThousandths(this.sellDepth.get(0).get("price").intValue()) : defaultSellPrice;
            this.depthListener.onPairSelected(bestBuyPrice, bestSellPrice);
          } 
          if (this.depthData.get("152") != null)
            this.overrideScale = ((Integer)this.depthData.get("152")).intValue(); 
          this.depthAdapter.lastPrice = resolveScale(this.volumeScale);
          // The adapter is set again on each refresh so the list redraws with the new levels.
          this.depthListView.setAdapter(this.depthAdapter);
        } 
      } 
    } 
  }
  
  /**
   * Unlike the listener path, this returns null when no sell levels are stored.
   */
  public final String getBestSellPrice() {
    return (this.sellDepth != null && this.sellDepth.size() > 0) ? NumberFormatter.formatThousandths(((Integer)((Map<String, Integer>)this.sellDepth.get(0)).get("price")).intValue()) : 
      null;
  }
  
  /**
   * Stores the record even before the view exists, so onCreateView can schedule the first refresh.
   * Any exception from refreshDepth, such as a non-numeric level setting from login data, is
   * caught and printed here, leaving the previous display.
   */
  public final void setData(DataRecord record) {
    this.depthData = record;
    if (this.depthListView != null)
      try {
        if (this.depthData != null)
          refreshDepth(); 
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
  }
  
  @Override
  public final void onPositionChanged(int position) {}
  
  /**
   * Formats before the attachment check so the text survives until onCreateView applies it.
   */
  public final void setLastDoneQty(int qty) {
    this.lastDoneQtyText = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(qty), 0);
    if (!isAdded())
      return; 
    if (this.lastDoneQtyView != null)
      this.lastDoneQtyView.setText(this.lastDoneQtyText); 
  }
  
  /**
   * The value must parse as an int; for example 2 shows 2% in the colour chosen for that change.
   * Null resets only the colour and keeps the old text.
   */
  public final void setChangePercent(String value) {
    this.changePercent = value;
    if (!isAdded())
      return; 
    if (value != null) {
      int i = Integer.parseInt(value);
      if (this.buyRateView != null) {
        this.buyRateView.setTextColor(AndroidUtils.getChangeTextColor(this.activity, i));
        String str = value + "%";
        this.buyRateView.setText(str);
      } 
    } else if (this.buyRateView != null) {
      this.buyRateView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.non_selected_color_light));
    } 
  }
  
  /**
   * B uses the up colour, S the down colour and any other non-null side the third colour. The side
   * is stored first so onCreateView can apply it.
   */
  public final void setLastSide(String side) {
    this.lastSide = side;
    if (!isAdded())
      return; 
    if (side != null) {
      Logger.info("StockMktDepth", side);
      if (this.lastDoneQtyView != null) {
        if (side.equals("B")) {
          this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
          return;
        } 
        if (side.equals("S")) {
          this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
          return;
        } 
        this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.ace_text_color));
        return;
      } 
    } 
  }
  
  public final String getBestBuyPrice() {
    return (this.buyDepth != null && this.buyDepth.size() > 0) ? NumberFormatter.formatThousandths(((Integer)((Map<String, Integer>)this.buyDepth.get(0)).get("price")).intValue()) : 
      null;
  }
  
  /**
   * Stored even without an adapter; refreshDepth applies it later through resolveScale.
   */
  public final void setVolumeScale(int scale) {
    this.volumeScale = scale;
    if (this.depthAdapter != null) {
      this.depthAdapter.lastPrice = resolveScale(this.volumeScale);
      this.depthAdapter.notifyDataSetChanged();
    } 
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_stk_mktdepth, container, false);
    if (getArguments() != null)
      this.stockInfo = (StockInfo)getArguments().getSerializable("STOCK_INFO"); 
    this.depthAdapter = new MarketDepthAdapter(this.activity, this.activity.getLayoutInflater());
    this.depthListView = (ListView)view.findViewById(R.id.marketDepthList);
    this.buyRateView = (TextView)view.findViewById(R.id.buyRate);
    this.lastDoneQtyView = (TextView)view.findViewById(R.id.lastDoneQty);
    if (this.lastDoneQtyText != null)
      this.lastDoneQtyView.setText(this.lastDoneQtyText); 
    this.buyVolView = (TextView)view.findViewById(R.id.buyVol);
    this.sellVolView = (TextView)view.findViewById(R.id.sellVol);
    this.buyTransView = (TextView)view.findViewById(R.id.buyTrans);
    this.sellTransView = (TextView)view.findViewById(R.id.sellTrans);
    // Resets levelCount from the resource each time the view is built; a refresh may replace it
    // again from login data.
    this.levelCount = getResources().getInteger(R.integer.data_size_limit);
    if (this.changePercent != null) {
      int i = Integer.parseInt(this.changePercent);
      if (this.buyRateView != null) {
        this.buyRateView.setTextColor(AndroidUtils.getChangeTextColor(this.activity, i));
        String str = this.changePercent + "%";
        this.buyRateView.setText(str);
      } 
    } else if (this.buyRateView != null) {
      this.buyRateView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.non_selected_color_light));
    } 
    if (this.lastSide != null)
      if (this.lastSide.equals("B")) {
        this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
      } else if (this.lastSide.equals("S")) {
        this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
      } else {
        this.lastDoneQtyView.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.ace_text_color));
      }  
    // A record received before the view existed leads to a DepthRefreshTask posted 500 ms later on
    // a new Handler for this thread.
    if (this.depthData != null)
      try {
        (new Handler()).postDelayed(new DepthRefreshTask(this), 500L);
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    return view;
  }
  
  /**
   * Clears the depth lists and the adapter, so the next view starts empty and needs a full update
   * before merges are shown again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.buyDepth = null;
    this.sellDepth = null;
    this.depthAdapter = null;
    this.stockInfo = null;
    this.depthData = null;
    this.depthListView.setAdapter(null);
  }
}
