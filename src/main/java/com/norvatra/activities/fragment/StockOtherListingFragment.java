/*
 * Chooses which detail page of a stock's other listings is visible, driven by the STOCK_TYPE
 * string in the fragment arguments. onCreateView inflates the layout, binds the list, the four
 * page containers and the warrant, culs and preference labels, then sets page visibility from
 * stockType. No data is loaded or written into the views here. The other lifecycle overrides only
 * call through to the superclass, and onPositionChanged does nothing.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;

public class StockOtherListingFragment extends BaseFragment {

    /**
     * Set only from the arguments and required: onCreateView calls equals on it, so a missing
     * STOCK_TYPE argument would fail there.
     */
    private String stockType;

    private ListView otherList;
    private RelativeLayout otherListPage;
    private RelativeLayout warrantPage;
    private RelativeLayout cullsPage;
    private RelativeLayout preferencePage;
    private TextView noData;
    private TextView totalVolWarrant,motherPriceWarrant,maturityDateWarrant,exePriceWarrant,exeRatioWarrant,premiumWarrant,gearingWarrant;
    private TextView motherPriceCurl,couponCurl,maturityDateCurl,premiumCurl,gearingCurl,premiumGearingCurl,conversionCurl,entitlementCurl;
    private TextView motherPricePref,dividendEntitlementPref,maturityDatePref,conversionPref;

    private LinearLayout otherlistSname;

    /**
     * Codes compared with stockType: "0" shows the general list, "1" the warrant page, "2" the
     * culs page and "4" the preference page.
     */
    private String  typeAll = "0",
            typeWarrant = "1",
            typeCuls = "2",
            typeOther = "3",
            typePreference = "4";

    /**
     * Starts empty, and nothing in this class adds to it.
     */
    private ArrayList<DataRecord> listItems = new ArrayList<DataRecord>();
    private String keyIndex = "S_INDEX",
            keyName = "S_NAME",
            keyEdate = "S_EDATE",
            keyLastDone = "S_LASTDONE",
            keyTradedVol = "S_TRADEDVOL",
            keyType = "S_TYPE",
            keyCode = "S_CODE",
            keySector = "S_SECTOR",
            keyClose = "S_CLOSE",
            keyDayDuration = "S_DAY_DURATION",
            keyStatus = "S_STATUS";

    /**
     * The constructor fixes these to 1000, 1001 and 1002, and the two marker codes to 8888 and
     * 9999; only selectedCode can change, and it starts equal to secondCode.
     */
    private final int firstCode;
    private final int secondCode;
    private final int thirdCode;
    private int selectedCode;
    private final int lowMarkerCode;
    private final int highMarkerCode;

    public StockOtherListingFragment() {
        firstCode = 1000;
        secondCode = 1001;
        thirdCode = 1002;
        selectedCode = 1001;
        lowMarkerCode = 8888;
        highMarkerCode = 9999;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stk_otherlisting, container, false);

        if (getArguments() != null)
        {
            stockType = getArguments().getString("STOCK_TYPE");
        }

        // Every lookup uses the freshly inflated rootView, so these fields are rebound to new
        // views each time onCreateView runs.
        otherList = (ListView)rootView.findViewById(R.id.otherlist);
        otherListPage = (RelativeLayout)rootView.findViewById(R.id.otherlistpage);
        warrantPage = (RelativeLayout)rootView.findViewById(R.id.warrant_page);
        cullsPage = (RelativeLayout)rootView.findViewById(R.id.culs_page);
        preferencePage = (RelativeLayout)rootView.findViewById(R.id.preference_page);
        noData = (TextView)rootView.findViewById(R.id.no_data);
        // warrant
        totalVolWarrant = (TextView)rootView.findViewById(R.id.total_t_vol_war);
        motherPriceWarrant = (TextView)rootView.findViewById(R.id.mother_s_price_war);
        maturityDateWarrant = (TextView)rootView.findViewById(R.id.maturity_date_war);
        exePriceWarrant = (TextView)rootView.findViewById(R.id.exe_price_war);
        exeRatioWarrant = (TextView)rootView.findViewById(R.id.exe_ratio_war);
        premiumWarrant = (TextView)rootView.findViewById(R.id.premium_war);
        gearingWarrant = (TextView)rootView.findViewById(R.id.gearing_war);
        // culs
        motherPriceCurl = (TextView)rootView.findViewById(R.id.mother_s_price_curl);
        couponCurl = (TextView)rootView.findViewById(R.id.coupon_curl);
        maturityDateCurl = (TextView)rootView.findViewById(R.id.maturity_date_curl);
        premiumCurl = (TextView)rootView.findViewById(R.id.premium_curl);
        gearingCurl = (TextView)rootView.findViewById(R.id.gearing_curl);
        premiumGearingCurl = (TextView)rootView.findViewById(R.id.premium_gearing_curl);
        conversionCurl = (TextView)rootView.findViewById(R.id.conversion_curl);
        entitlementCurl = (TextView)rootView.findViewById(R.id.entitlement_curl);
        // preference
        motherPricePref = (TextView)rootView.findViewById(R.id.mother_s_price_pref);
        dividendEntitlementPref = (TextView)rootView.findViewById(R.id.divident_entitlment_pref);
        maturityDatePref = (TextView)rootView.findViewById(R.id.maturity_date_pref);
        conversionPref = (TextView)rootView.findViewById(R.id.conversion_pref);

        otherlistSname = (LinearLayout)rootView.findViewById(R.id.otherlist_sname);

        // For "0" only the list page is shown; this case and the warrant and culs cases fall
        // through to hide the preference page below.
        if (stockType.equals(typeAll)){
            otherListPage.setVisibility(View.VISIBLE);
            warrantPage.setVisibility(View.GONE);
            cullsPage.setVisibility(View.GONE);
        }
        else if(stockType.equals(typeWarrant)){
            otherListPage.setVisibility(View.GONE);
            warrantPage.setVisibility(View.VISIBLE);
            cullsPage.setVisibility(View.GONE);
        }
        else if(stockType.equals(typeCuls)){
            otherListPage.setVisibility(View.GONE);
            warrantPage.setVisibility(View.GONE);
            cullsPage.setVisibility(View.VISIBLE);
        }
        else {
            // For "4" the other three pages are hidden and only the preference page is shown, then
            // the method returns before the shared hide below.
            if(stockType.equals(typePreference)){
                otherListPage.setVisibility(View.GONE);
                warrantPage.setVisibility(View.GONE);
                cullsPage.setVisibility(View.GONE);
                preferencePage.setVisibility(View.VISIBLE);
            }
            // Any other value, "3" included, returns with every page left as the inflated layout
            // set it.
            return rootView;
        }
        // Reached only for "0", "1" and "2", so exactly one of the list, warrant and culs pages
        // stays visible.
        preferencePage.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
