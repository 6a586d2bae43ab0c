/*
 * Common base for the app's fragments: it caches the hosting MainActivity and the AppPreferences
 * session and fetches them again on resume or when the fragment is shown, if they are still null.
 * It also manages a single notice dialog, which showMessage and showMessageWithCallback replace on
 * each call. The dialog is dismissed when the fragment is hidden or its view is destroyed.
 * Subclasses must handle position changes and may override the reload and refresh hooks, which do
 * nothing here.
 */
package com.norvatra.activities.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import com.norvatra.activities.MainActivity;
import com.norvatra.activities.custom_views.dialogs.NoticeCallback;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.utils.AppPreferences;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the latest notice dialog; a new message first dismisses the previous one if it is
     * still showing.
     */
    private NoticeDialog2 loadingDialog;
    protected MainActivity activity;
    protected AppPreferences userSession;

    public void showMessage(String msg)
    {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = new NoticeDialog2(this.activity);
            loadingDialog.message = msg;
            this.loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike showMessage, this dialog cannot be closed by touching outside it or by pressing back,
     * and it is handed the callback along with the message.
     */
    public final void showMessageWithCallback(String msg, final NoticeCallback callback) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        try {
            this.loadingDialog = new NoticeDialog2(this.activity);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setCancelable(false);
            loadingDialog.message = msg;
            loadingDialog.callback = callback;

            this.loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException
        // here.
        this.activity = (MainActivity) getActivity();
        this.userSession = AppPreferences.getInstance(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    protected final float dpToPx(int dp) {
        Resources r = getResources();
        // Example: on a screen with density 2.0, dpToPx(16) returns 32.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Each field is refilled only when it is null, so showing the fragment again keeps
                // the existing activity and session objects.
                if (this.activity == null) {
                    this.activity = (MainActivity) getActivity();
                }
                if (this.userSession == null)
                    this.userSession = AppPreferences.getInstance(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (this.loadingDialog != null && this.loadingDialog.isShowing())
                this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.activity == null) {
                this.activity = (MainActivity) getActivity();
            }
            if (this.userSession == null)
                this.userSession = AppPreferences.getInstance(activity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Subclasses decide what a position change means; the two implementations here ignore it.
     */
    public abstract void onPositionChanged(int pos);

    public void onReload() {

    }

    public void onRefresh(){

    }
}
