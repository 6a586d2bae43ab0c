/*
 * Shows static details of one stock in a fragment. The StockInfo passed through newInstance is
 * read in onCreateView, which also looks up every detail TextView and fills the listing board from
 * the board code. bindData then fills the other fields from a DataRecord and derives paid-up
 * capital and market capital, while setShariah fills the shariah line; each keeps the shown value
 * in a field. onSaveInstanceState writes those fields to the Bundle, and onActivityCreated, which
 * runs after onCreateView, writes them back into the views, so a recreated fragment shows the last
 * values without a new record.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.records.DataRecord;

public class StockInfoFragment extends BaseFragment {
  /**
   * Per-share value used for market capital when positive. bindData reads it at call time, so a
   * caller must set it before calling bindData for it to take effect. At zero or below, the price
   * under key 153 is used instead.
   */
  public double multiplier;
  
  private TextView listedOnView;
  
  /**
   * Last board name from boardName, kept so it can be saved and restored with the other shown
   * values.
   */
  private String listedOnValue;
  
  private TextView nameView;
  
  private String stockLongName;
  
  private TextView sectorView;
  
  private String sector;
  
  private TextView shariahView;
  
  private String shariahFlag;
  
  private TextView parValView;
  
  /**
   * Par value after dividing the raw record value by 1000; zero means absent and is shown as a
   * dash.
   */
  private float parVal;
  
  private TextView shareLotView;
  
  private int shareLot;
  
  private TextView sharedIssueView;
  
  private long sharedIssued;
  
  private TextView entitlementView;
  
  private int entitlement;
  
  private TextView subsectorView;
  
  private TextView paidUpCapView;
  
  /**
   * Par value times shares issued, recomputed on each bindData; zero is shown as the text 0.
   */
  private double paidUpCap;
  
  private TextView mktCapView;
  
  private double mktCap;
  
  /**
   * Starts empty so onSaveInstanceState has a non-null string to store even before setShariah
   * runs.
   */
  private String shariahText = "";
  
  private StockInfo stockInfo;
  
  /**
   * The StockInfo travels in the arguments under STOCK_INFO and onCreateView reads it back, so the
   * fragment must be built here for the board name to show.
   */
  public static StockInfoFragment newInstance(StockInfo stockInfo) {
    StockInfoFragment stockInfoFragment = new StockInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("STOCK_INFO", stockInfo);
    stockInfoFragment.setArguments(bundle);
    return stockInfoFragment;
  }
  
  // Maps the board code range to the market name; unknown codes keep the previous value
  private String boardName() {
    // The code string is parsed again for each test, so a non-numeric code throws
    // NumberFormatException out of this method. Example: code 412 fails the 700, 600 and 500
    // ranges and matches 400 to 499, giving the ACE market string; 0 and 100 to 199 both give the
    // main market string.
    if (Integer.parseInt(this.stockInfo.boardCode) >= 700 && Integer.parseInt(this.stockInfo.boardCode) < 800) {
      this.listedOnValue = getString(R.string.leap_market);
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 600 && Integer.parseInt(this.stockInfo.boardCode) < 700) {
      this.listedOnValue = "Exchange Traded Fund";
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 500 && Integer.parseInt(this.stockInfo.boardCode) < 600) {
      this.listedOnValue = "Bond and Loan";
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 400 && Integer.parseInt(this.stockInfo.boardCode) < 500) {
      this.listedOnValue = getString(R.string.ace_market);
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 300 && Integer.parseInt(this.stockInfo.boardCode) < 400) {
      this.listedOnValue = "Structured Warrants";
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 200 && Integer.parseInt(this.stockInfo.boardCode) < 300) {
      this.listedOnValue = "Second Board";
    } else if (Integer.parseInt(this.stockInfo.boardCode) >= 100 && Integer.parseInt(this.stockInfo.boardCode) < 200) {
      this.listedOnValue = getString(R.string.main_market);
    } else if (Integer.parseInt(this.stockInfo.boardCode) == 0) {
      this.listedOnValue = getString(R.string.main_market);
    } 
    return this.listedOnValue;
  }
  
  public final void bindData(DataRecord record) {
    // Skipped while detached, since boardName needs getString. Each view write is null-checked but
    // the fields are set regardless, so a later save still stores them.
    if (isAdded() && record != null) {
      this.stockLongName = String.valueOf(record.get("77"));
      if (this.nameView != null)
        this.nameView.setText(this.stockLongName); 
      this.sector = String.valueOf(record.get("265"));
      if (this.sectorView != null)
        this.sectorView.setText(this.sector); 
      if (this.stockInfo != null && this.stockInfo.boardCode != null && this.listedOnView != null)
        this.listedOnView.setText(boardName()); 
      // Key 148 holds the par value as an integer scaled by 1000: 500 becomes 0.5 and shows as
      // 0.500.
      int rawParVal = 0;
      if (record.get("148") != null)
        rawParVal = Integer.parseInt(String.valueOf(record.get("148"))); 
      // Reset first so a record without par value does not carry over the previous par, which
      // paid-up capital below depends on.
      this.parVal = 0.0F;
      if (rawParVal == 0) {
        if (this.parValView != null)
          this.parValView.setText("-"); 
      } else {
        this.parVal = rawParVal / 1000.0F;
        if (this.parValView != null)
          this.parValView.setText(String.format("%.3f", new Object[] { Float.valueOf(this.parVal) })); 
      } 
      this.shareLot = 0;
      if (record.get("78") != null)
        this.shareLot = ((Integer)record.get("78")).intValue(); 
      if (this.shareLotView != null)
        this.shareLotView.setText(String.valueOf(this.shareLot)); 
      // Key 141 may arrive as Long or Integer, and either is widened to long. Paid-up capital
      // needs parVal from above, so this block must stay after the par step. Example: parVal 0.5
      // and 2,000,000 shares give 1,000,000. Without key 141 both stay 0.
      this.paidUpCap = 0.0D;
      this.sharedIssued = 0L;
      if (record.get("141") != null && record.get("141") instanceof Long) {
        this.sharedIssued = ((Long)record.get("141")).longValue();
        this.paidUpCap = this.parVal * this.sharedIssued;
        if (this.sharedIssueView != null)
          this.sharedIssueView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.sharedIssued), 0)); 
      } else if (record.get("141") != null) {
        this.sharedIssued = Long.parseLong(String.valueOf(((Integer)record.get("141")).intValue()));
        this.paidUpCap = this.parVal * this.sharedIssued;
        if (this.sharedIssueView != null)
          this.sharedIssueView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.sharedIssued), 0)); 
      } 
      if (record.get("147") != null) {
        // The int is shown as one character code, so 65 displays as A. A value of 0 leaves the
        // view as it was, and entitlement keeps its old value when key 147 is absent.
        this.entitlement = ((Integer)record.get("147")).intValue();
        if (this.entitlement != 0) {
          String str = String.valueOf((char)this.entitlement);
          if (this.entitlementView != null)
            this.entitlementView.setText(str); 
        } 
      } 
      // A missing subsector shows a dash rather than leaving older text in place.
      if (record.get("317") != null && this.subsectorView != null) {
        this.subsectorView.setText(record.getString("317"));
      } else if (this.subsectorView != null) {
        this.subsectorView.setText("-");
      } 
      if (this.paidUpCap == 0.0D) {
        if (this.paidUpCapView != null)
          this.paidUpCapView.setText("0"); 
      } else if (this.paidUpCapView != null) {
        this.paidUpCapView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.paidUpCap), 0));
      } 
      // This default makes the price-based market capital zero when key 153 is missing.
      String priceText = "0.000";
      if (record.get("153") != null)
        priceText = NumberFormatter.formatThousandths(((Integer)record.get("153")).intValue()); 
      this.mktCap = 0.0D;
      // Example: 2,000,000 shares and multiplier 1.25 give 2,500,000; with multiplier 0 and price
      // text 0.500 they give 1,000,000. The result is shown with two decimals.
      if (this.multiplier > 0.0D) {
        this.mktCap = this.sharedIssued * this.multiplier;
      } else {
        this.mktCap = this.sharedIssued * Double.valueOf(priceText).doubleValue();
      } 
      if (this.mktCapView != null)
        this.mktCapView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.mktCap), 2)); 
    } 
  }
  
  @Override
  public final void onPositionChanged(int position) {}
  
  /**
   * Only the exact value N maps to the no string; any other non-null value shows yes. The flag is
   * stored only while attached.
   */
  public final void setShariah(String value) {
    if (!isAdded())
      return; 
    this.shariahFlag = value;
    if (this.shariahView != null) {
      int i;
      if (value.equals("N")) {
        i = R.string.no;
      } else {
        i = R.string.yes;
      } 
      this.shariahText = getString(i);
      this.shariahView.setText(this.shariahText);
    } 
  }
  
  /**
   * Restores from the keys that onSaveInstanceState writes. Numeric entries are always written, so
   * they are always restored. String entries written as null read back as null and are skipped,
   * leaving that view untouched. Views are used without null checks, relying on onCreateView
   * having run first.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      if (savedInstanceState.get("SYARIAH") != null) {
        this.shariahText = savedInstanceState.getString("SYARIAH");
        this.shariahView.setText(this.shariahText);
      } 
      if (savedInstanceState.get("LISTEDONVAL") != null) {
        this.listedOnValue = savedInstanceState.getString("LISTEDONVAL");
        this.listedOnView.setText(this.listedOnValue);
      } 
      if (savedInstanceState.get("STOCKLONGNAME") != null) {
        this.stockLongName = savedInstanceState.getString("STOCKLONGNAME");
        this.nameView.setText(this.stockLongName);
      } 
      if (savedInstanceState.get("SECTOR") != null) {
        this.sector = savedInstanceState.getString("SECTOR");
        this.sectorView.setText(this.sector);
      } 
      // Uses the same dash rule for a zero par value as bindData, so restored and live displays
      // match.
      if (savedInstanceState.get("PARVAL") != null) {
        this.parVal = savedInstanceState.getFloat("PARVAL");
        TextView textView = this.parValView;
        String str;
        if (this.parVal == 0.0F) {
          str = "-";
        } else {
          Object[] arrayOfObject = new Object[1];
          arrayOfObject[0] = Float.valueOf(this.parVal);
          str = String.format("%.3f", arrayOfObject);
        } 
        textView.setText(str);
      } 
      if (savedInstanceState.get("SHAREDLOTVAL") != null) {
        this.shareLot = savedInstanceState.getInt("SHAREDLOTVAL");
        this.shareLotView.setText(String.valueOf(this.shareLot));
      } 
      if (savedInstanceState.get("SHAREDISSUEDVAL") != null) {
        this.sharedIssued = savedInstanceState.getLong("SHAREDISSUEDVAL");
        this.sharedIssueView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.sharedIssued), 0));
      } 
      if (savedInstanceState.get("ENTITLEMENTVAL") != null) {
        this.entitlement = savedInstanceState.getInt("ENTITLEMENTVAL");
        if (this.entitlement != 0) {
          String str = String.valueOf((char)this.entitlement);
          this.entitlementView.setText(str);
        } 
      } 
      if (savedInstanceState.get("PAIDUPCAPVAL") != null) {
        this.paidUpCap = savedInstanceState.getDouble("PAIDUPCAPVAL");
        if (this.paidUpCap == 0.0D) {
          TextView textView = this.paidUpCapView;
          String str = "0";
          textView.setText(str);
        } else {
          TextView textView = this.paidUpCapView;
          String str = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.paidUpCap), 0);
          textView.setText(str);
        } 
      } 
      if (savedInstanceState.get("MKTCAPVAL") != null) {
        this.mktCap = savedInstanceState.getDouble("MKTCAPVAL");
        this.mktCapView.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(this.mktCap), 2));
      } 
    } 
  }
  
  /**
   * Reads the StockInfo before anything else so boardName can run before the view is returned. The
   * board line is the only field filled here; the rest waits for bindData or restored state.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_stk_info, container, false);
    if (getArguments() != null)
      this.stockInfo = (StockInfo)getArguments().getSerializable("STOCK_INFO"); 
    this.nameView = (TextView)view.findViewById(R.id.lblName);
    this.listedOnView = (TextView)view.findViewById(R.id.listedOn);
    this.sectorView = (TextView)view.findViewById(R.id.sector);
    this.shariahView = (TextView)view.findViewById(R.id.shariah);
    this.paidUpCapView = (TextView)view.findViewById(R.id.paidUpCap);
    this.shareLotView = (TextView)view.findViewById(R.id.shareLot);
    this.parValView = (TextView)view.findViewById(R.id.parVal);
    this.sharedIssueView = (TextView)view.findViewById(R.id.sharedIssue);
    this.mktCapView = (TextView)view.findViewById(R.id.mktCap);
    this.entitlementView = (TextView)view.findViewById(R.id.entitlement);
    this.subsectorView = (TextView)view.findViewById(R.id.subsector);
    if (this.stockInfo != null && this.stockInfo.boardCode != null && this.stockInfo != null && this.listedOnView != null)
      this.listedOnView.setText(boardName()); 
    return view;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // With stockInfo dropped, bindData skips the board line until a new view reads the arguments
    // again.
    this.stockInfo = null;
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Writes every field, including values never bound: zeros and empty or null strings are saved
    // as they are.
    super.onSaveInstanceState(outState);
    outState.putString("SYARIAH", this.shariahText);
    outState.putString("LISTEDONVAL", this.listedOnValue);
    outState.putString("STOCKLONGNAME", this.stockLongName);
    outState.putString("SECTOR", this.sector);
    outState.putFloat("PARVAL", this.parVal);
    outState.putInt("SHAREDLOTVAL", this.shareLot);
    outState.putLong("SHAREDISSUEDVAL", this.sharedIssued);
    outState.putInt("ENTITLEMENTVAL", this.entitlement);
    outState.putDouble("PAIDUPCAPVAL", this.paidUpCap);
    outState.putDouble("MKTCAPVAL", this.mktCap);
  }
}
