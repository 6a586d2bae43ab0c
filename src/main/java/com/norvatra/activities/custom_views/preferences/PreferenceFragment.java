package com.norvatra.activities.custom_views.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A support-library Fragment showing a PreferenceScreen in a list, as the platform's
 * PreferenceFragment does for platform fragments. Subclasses put their screen on
 * preferenceManager in onCreate, set havePrefs, and post message 1 on handler when the view is
 * already made (initDone); the list is bound then, or once the activity is created.
 */
public abstract class PreferenceFragment extends Fragment {
    private static final int FIRST_REQUEST_CODE = 100;
    static final int MSG_BIND_PREFERENCES = 1;

    protected PreferenceManager preferenceManager;
    protected boolean havePrefs;
    protected boolean initDone;
    protected final Handler handler = new PreferenceBindHandler(this);
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = PreferenceHelper.newInstance(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (havePrefs) {
            bindPreferences();
        }
        initDone = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceHelper.dispatchActivityStop(preferenceManager);
    }

    @Override
    public void onDestroyView() {
        list = null;
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceHelper.dispatchActivityDestroy(preferenceManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceHelper.dispatchActivityResult(preferenceManager, requestCode, resultCode, data);
    }

    /**
     * The preference with this key on the screen, or null.
     */
    public Preference findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    void bindPreferences() {
        PreferenceScreen screen = PreferenceHelper.getPreferenceScreen(preferenceManager);
        if (screen != null && list != null) {
            screen.bind(list);
        }
    }
}
