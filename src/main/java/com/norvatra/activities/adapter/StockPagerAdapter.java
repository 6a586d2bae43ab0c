/*
 * Drives a seven-page stock detail pager with positions 0 to 6: market depth, quote, info, trade
 * detail, chart, financial info and news. Data from outside is kept in fields and, when the
 * matching fragment is attached, pushed into it at once. instantiateItem pushes the stored data
 * again whenever a page is created or restored. destroyItem clears the fragment reference, so
 * later updates are only stored. getItem returns a held fragment or builds a new one, and the size
 * of titles sets the page count.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.fragment.StockChartFragment;
import com.norvatra.activities.fragment.StockFinancialInfoFragment;
import com.norvatra.activities.fragment.StockInfoFragment;
import com.norvatra.activities.fragment.StockMktDepthFragment;
import com.norvatra.activities.fragment.StockNewsFragment;
import com.norvatra.activities.fragment.StockQuoteFragment2;
import com.norvatra.activities.fragment.StockTDFragment;
import com.norvatra.activities.records.DataRecord;

import java.util.List;

public final class StockPagerAdapter extends FragmentStatePagerAdapter {
    public StockMktDepthFragment depthFragment;
    /**
     * Stored depth-page data that instantiateItem replays: depthQuote goes to setData, depthCode
     * to setChangePercent, depthName to setLastSide, and depthOption to setLastDoneQty.
     */
    public DataRecord depthQuote;
    public String depthCode;
    public String depthName;
    /**
     * Used as the depth page's volume scale and as the trade detail page's defaultDecimals, both
     * on creation and through setLevel. It is also passed with quoteFirst to the quote page.
     */
    public int selectedLevel;
    public StockQuoteFragment2 quoteFragment;
    /**
     * Replayed into a new quote page: quoteFirst with selectedLevel to setQuoteData, quoteSecond
     * with quotePeriod to updateQuote, and quoteCode to setTransactions.
     */
    public DataRecord quoteFirst;
    public DataRecord quoteSecond;
    public int quotePeriod;
    public String quoteCode;
    public StockInfoFragment infoFragment;
    public DataRecord infoQuote;
    public StockTDFragment tdFragment;
    public DataRecord tradeDetailQuote;
    public StockChartFragment chartFragment;
    public StockFinancialInfoFragment financialFragment;
    public DataRecord financialQuote;
    public int financialPeriod;
    /**
     * The last multiplier given to updateInfoQuote or updateFinancialQuote. Both methods write it,
     * so the later call wins for the info and financial pages created afterwards.
     */
    private double changeRate;
    public String infoCode;
    private StockNewsFragment newsFragment;
    public StockInfo stockQuote;
    public int depthOption;
    /**
     * Written by PagerFragmentListener, and replaced by the depth page's best buy and best sell
     * prices whenever that page is attached and read.
     */
    public String selectedCode;
    public String selectedName;
    // Field 152 of the stock, kept beside selectedLevel (field 153) as StockFragment receives it
    public int fallbackPrevClose;
    public DataRecord tradeQuote;

    private List<String> titles;
    private String stockCode;

    public StockPagerAdapter(FragmentManager fm, List<String> titles, String code) {
        super(fm);

        this.titles = titles;
        this.stockCode = code;
    }

    /**
     * Prefers the live depth page's best buy price and caches it. When the page is absent or
     * detached, it falls back to the last stored value.
     */
    public final String getSelectedCode() {
        if (this.depthFragment != null && this.depthFragment.isAdded()) {
            this.selectedCode = this.depthFragment.getBestBuyPrice();
        }
        return this.selectedCode;
    }

    public final String getSelectedName() {
        if (this.depthFragment != null && this.depthFragment.isAdded()) {
            this.selectedName = this.depthFragment.getBestSellPrice();
        }
        return this.selectedName;
    }

    /**
     * The level is stored even with no page attached, so instantiateItem can apply it to pages
     * created later.
     */
    public final void setLevel(int level) {
        if (this.depthFragment != null && this.depthFragment.isAdded()) {
            this.depthFragment.setVolumeScale(level);
        }
        if (this.tdFragment != null && this.tdFragment.isAdded()) {
            this.tdFragment.defaultDecimals = level;
        }
        this.selectedLevel = level;
    }

    /**
     * The info quote feeds both the info page and, through updateRatios, the financial page, each
     * with the same multiplier.
     */
    public final void updateInfoQuote(DataRecord quote, double multiplier) {
        if (this.infoFragment != null && this.infoFragment.isAdded()) {
            this.infoFragment.multiplier = multiplier;
            this.infoFragment.bindData(quote);
        }

        if (this.financialFragment != null && this.financialFragment.isAdded()) {
            this.financialFragment.updateRatios(quote, multiplier);
        }

        this.changeRate = multiplier;
        this.infoQuote = quote;
    }

    public final void updateFinancialQuote(DataRecord quote, int period, double multiplier) {
        if (this.financialFragment != null && this.financialFragment.isAdded()) {
            this.financialFragment.setQuote(quote, period, multiplier);
        }
        // The quote page takes the quote as idssData only when it is not null. The stored
        // financialQuote is overwritten even with null, and a null stops instantiateItem from
        // replaying it.
        if (this.quoteFragment != null && this.quoteFragment.isAdded() && quote != null) {
            this.quoteFragment.idssData = quote;
        }

        this.financialQuote = quote;
        this.financialPeriod = period;
        this.changeRate = multiplier;
    }

    /**
     * Each refresh or reload call acts only on an attached fragment. Otherwise it does nothing,
     * and nothing is kept for later.
     */
    public final void refreshChart() {
        if (this.chartFragment != null && this.chartFragment.isAdded()) {
            this.chartFragment.onRefresh();
        }
    }

    public final void refreshTradeDetail() {
        if (this.tdFragment != null && this.tdFragment.isAdded()) {
            this.tdFragment.requestInitial();
        }
    }

    public final void reloadTradeDetail() {
        if (this.tdFragment != null && this.tdFragment.isAdded()) {
            this.tdFragment.resumeRequests();
        }
    }

    public final void reloadChart() {
        if (this.chartFragment != null && this.chartFragment.isAdded()) {
            this.chartFragment.releaseResources();
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Pages beyond the current count are removed for good
        if (position >= this.getCount()) {
            if (object != null) {
                // Any failure is printed and swallowed, so teardown still reaches the reference
                // clearing below.
                try {
                    if (object instanceof Fragment) {
                        FragmentManager manager = ((Fragment) object).getChildFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove((Fragment) object);
                        trans.commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clearing the reference makes the update methods skip this page and makes getItem build a
        // fresh fragment next time.
        switch (position) {
            case 0:
                this.depthFragment = null;
                break;
            case 1:
                this.quoteFragment = null;
                break;
            case 2:
                this.infoFragment = null;
                break;
            case 3:
                this.tdFragment = null;
                break;
            case 4:
                this.chartFragment = null;
                break;
            case 5:
                this.financialFragment = null;
                break;
            case 6:
                this.newsFragment = null;
                break;
        }
    }

    @Override
    public final int getCount() {
        return this.titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // New depth, info and chart pages are built from stockQuote as it is at this call, so it
        // must be set before those pages are first shown. News uses the constructor's code.
        switch (position) {
            case 0:
                if (this.depthFragment != null) {
                    return this.depthFragment;
                } else {
                    return StockMktDepthFragment.newInstance(this.stockQuote);
                }
            case 1:
                if (this.quoteFragment != null) {
                    return this.quoteFragment;
                } else {
                    return StockQuoteFragment2.newInstance();
                }
            case 2:
                if (this.infoFragment != null) {
                    return this.infoFragment;
                } else {
                    return StockInfoFragment.newInstance(this.stockQuote);
                }
            case 3:
                if (this.tdFragment != null) {
                    return this.tdFragment;
                } else {
                    return StockTDFragment.newInstance();
                }
            case 4:
                if (this.chartFragment != null) {
                    return this.chartFragment;
                } else {
                    return StockChartFragment.newInstance(this.stockQuote);
                }
            case 5:
                if (this.financialFragment != null) {
                    return this.financialFragment;
                } else {
                    return StockFinancialInfoFragment.newInstance();
                }
            case 6:
                if (this.newsFragment != null) {
                    return this.newsFragment;
                } else {
                    return StockNewsFragment.newInstance(this.stockCode);
                }
        }
        // Any position outside 0 to 6 gets null.
        return null;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem may return an existing or restored fragment without calling
        // getItem, so the page references are captured here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Push any data received before the page existed into the fragment
        switch (position) {
            case 0:
                this.depthFragment = (StockMktDepthFragment) fragment;
                // A fresh listener ties this page's pair selection back to selectedName and
                // selectedCode.
                this.depthFragment.depthListener = new PagerFragmentListener(this);
                if (this.depthQuote != null) {
                    this.depthFragment.setData(this.depthQuote);
                }
                if (this.depthCode != null) {
                    this.depthFragment.setChangePercent(this.depthCode);
                }
                this.depthFragment.setLastDoneQty(this.depthOption);
                if (this.depthName != null) {
                    this.depthFragment.setLastSide(this.depthName);
                }
                this.depthFragment.setVolumeScale(this.selectedLevel);
                // Read back after setup so the pager's stored selection matches what the new page
                // reports.
                this.selectedName = this.depthFragment.getBestSellPrice();
                this.selectedCode = this.depthFragment.getBestBuyPrice();
                break;
            case 1:
                this.quoteFragment = (StockQuoteFragment2) fragment;
                if (this.quoteFirst != null) {
                    this.quoteFragment.setQuoteData(this.quoteFirst, this.selectedLevel);
                }
                if (this.quoteSecond != null) {
                    this.quoteFragment.updateQuote(this.quoteSecond, this.quotePeriod);
                }
                if (this.quoteCode != null) {
                    this.quoteFragment.setTransactions(this.quoteCode);
                }
                break;
            case 2:
                this.infoFragment = (StockInfoFragment) fragment;
                if (this.infoQuote != null) {
                    // multiplier is set before bindData, in the same order as updateInfoQuote, so
                    // binding uses the stored rate.
                    this.infoFragment.multiplier = this.changeRate;
                    this.infoFragment.bindData(this.infoQuote);
                }
                if (this.infoCode != null) {
                    this.infoFragment.setShariah(this.infoCode);
                }
                break;
            case 3:
                this.tdFragment = (StockTDFragment) fragment;
                this.tdFragment.defaultDecimals = this.selectedLevel;
                if (this.tradeDetailQuote != null) {
                    this.tdFragment.onSnapshot(this.tradeDetailQuote);
                }
                if (this.tradeQuote != null) {
                    this.tdFragment.onRecord(this.tradeQuote);
                }
                break;
            case 4:
                this.chartFragment = (StockChartFragment) fragment;
                break;
            case 5:
                this.financialFragment = (StockFinancialInfoFragment) fragment;
                // Both stored quotes are replayed with the shared changeRate, which comes from
                // whichever update ran last.
                if (this.infoQuote != null) {
                    this.financialFragment.updateRatios(this.infoQuote, this.changeRate);
                }
                if (this.financialQuote != null) {
                    this.financialFragment.setQuote(this.financialQuote, this.financialPeriod, this.changeRate);
                }
                break;
            case 6:
                // The chart and news pages get no stored data here; news took its code when
                // getItem created it.
                this.newsFragment = (StockNewsFragment) fragment;
                break;
        }

        return fragment;
    }
}
