/*
 * Keeps each user's favorites as a JSON array string in AppPreferences, stored under the current
 * user id. Every method re-reads and re-parses that string, and the changing methods write the
 * whole array back, so there is no cached list to keep in sync. Each entry is an object holding a
 * type and, for the favorite type only, a group id; the key names and type values come from string
 * resources. One shared instance is created by getInstance, and JSON errors are printed and
 * swallowed.
 */
package com.norvatra.activities.favorites;

import android.content.Context;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoritesStore {
    private Context context;
    private AppPreferences store;
    private static FavoritesStore instance;

    private FavoritesStore(Context context) {
        this.context = context;
        this.store = AppPreferences.getInstance(context);
    }

    /**
     * Synchronized so that only one instance is made; the first caller's context is kept, and the
     * context passed on later calls is ignored.
     */
    public static synchronized FavoritesStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesStore(context);
        }

        return instance;
    }


    public final JSONArray getFavorites() {
        try {
            // The preferences handle is fetched again if it is null, as every method here does
            // before it touches the store.
            if (store == null) store = AppPreferences.getInstance(this.context);

            String favorites = store.getPreference(store.getUserId());

            // A null or empty stored string means nothing has been saved yet for this user, so the
            // defaults below are built.
            if (favorites != null && favorites.length() > 0) {
                return new JSONArray(favorites);
            }

            // Seeds three entries: favorite with group "1", view orders, and portfolio. They are
            // saved at once so the other methods find them later.
            JSONArray list = new JSONArray();

            JSONObject item1 = new JSONObject();
            item1.put(context.getString(R.string.fav_type), context.getString(R.string.type_favorite));
            item1.put(context.getString(R.string.fav_group_id), "1");

            JSONObject item2 = new JSONObject();
            item2.put(context.getString(R.string.fav_type), context.getString(R.string.type_vieworders));

            JSONObject item3 = new JSONObject();
            item3.put(context.getString(R.string.fav_type), context.getString(R.string.type_portfolio));

            list.put(item1);
            list.put(item2);
            list.put(item3);

            store.saveString(store.getUserId(), list.toString());

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null when the stored string is not a valid JSON array, not an empty
            // list.
            return null;
        }
    }

    public final void addFavorite(String type, String favGroupId) {
        if (store == null) store = AppPreferences.getInstance(this.context);

        try {
            String favorites = store.getPreference(store.getUserId());

            JSONArray list;

            // Unlike getFavorites, a missing string starts an empty list rather than the three
            // defaults.
            if (favorites != null && favorites.length() > 0) {
                list = new JSONArray(favorites);
            } else {
                list = new JSONArray();
            }

            JSONObject item = new JSONObject();
            item.put(context.getString(R.string.fav_type), type);

            // Only the favorite type records a group id; for any other type the favGroupId
            // argument is dropped. There is no duplicate check, so adding the same type twice
            // stores two entries.
            if (type.equals(context.getString(R.string.type_favorite))) {
                item.put(context.getString(R.string.fav_group_id), favGroupId);
            }

            list.put(item);

            store.saveString(store.getUserId(), list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches on type alone and returns on the first hit; it returns false for an empty list or a
     * JSON error.
     */
    public final boolean hasFavorite(String type) {
        if (store == null) store = AppPreferences.getInstance(this.context);

        try {
            String favorites = store.getPreference(store.getUserId());

            JSONArray list;

            if (favorites != null && favorites.length() > 0) {
                list = new JSONArray(favorites);
            } else {
                list = new JSONArray();
            }

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);

                // JSONObject.get throws when the type key is absent, which is caught below and
                // gives false.
                if (item.get(context.getString(R.string.fav_type)).equals(type)) {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void removeFavorite(String type, String favGroupId) {
        if (store == null) store = AppPreferences.getInstance(this.context);

        try {
            String favorites = store.getPreference(store.getUserId());

            JSONArray list;

            if (favorites != null && favorites.length() > 0) {
                list = new JSONArray(favorites);
            } else {
                list = new JSONArray();
            }

            // Entries to keep are copied into a new array, and that array replaces the stored one.
            JSONArray newList = new JSONArray();

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);

                if (item.get(context.getString(R.string.fav_type)).equals(type)) {


                    // For the favorite type, only entries whose group id equals favGroupId are
                    // dropped; favorites in other groups are kept. A favorite entry with no group
                    // id makes get throw, which ends the method before anything is saved.
                    if (type.equals(context.getString(R.string.type_favorite))) {
                        if (item.get(context.getString(R.string.fav_group_id)) != null) {

                            if (item.get(context.getString(R.string.fav_group_id)).equals(favGroupId)) {
                                continue;
                            }
                        }

                    } else {
                        // entries of the other types are removed by type alone
                        if (!item.get(context.getString(R.string.fav_type)).equals(context.getString(R.string.type_vieworders))) {
                            item.get(context.getString(R.string.fav_type)).equals(context.getString(R.string.type_portfolio));
                        }
                        continue;
                    }

                }

                newList.put(item);
            }

            // The list is saved even when nothing matched, which rewrites the same content.
            store.saveString(store.getUserId(), newList.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both the type and the stored group id to match. Entries of the other types carry no
     * group id, so get throws on them and the method returns false. Group ids are compared with
     * equals against the stored string, so "1" matches only the string "1".
     */
    public final boolean hasFavoriteInGroup(String type, String favGroupId) {
        if (store == null) store = AppPreferences.getInstance(this.context);

        try {
            String favorites = store.getPreference(store.getUserId());

            JSONArray list;

            if (favorites != null && favorites.length() > 0) {
                list = new JSONArray(favorites);
            } else {
                list = new JSONArray();
            }

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);

                if (item.get(context.getString(R.string.fav_type)).equals(type)) {
                    if (item.get(context.getString(R.string.fav_group_id)) != null) {
                        if (item.get(context.getString(R.string.fav_group_id)).equals(favGroupId)) {
                            return true;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
