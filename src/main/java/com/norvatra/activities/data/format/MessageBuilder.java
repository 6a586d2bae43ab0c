/*
 * Builds the JSON text of outgoing request messages. Each message is an object with a
 * two-character type under "mt" and a "data" object keyed by numeric strings. Most messages are
 * built by string concatenation, so arguments appear verbatim. buildAuthRequest and buildRjRequest
 * use org.json instead, which quotes and escapes string values.
 */
package com.norvatra.activities.data.format;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBuilder {
    public static String buildRtRequest(int a, int b) {
        // "66" is fixed at 1000 here but is a parameter in buildRrRequest; a=5, b=7 yields
        // {"data":{"1":5,"34":7,"66":1000},"mt":"RT"}.
        return "{\"data\":{\"1\":" + a + ",\"34\":" + b + ",\"66\":1000},\"mt\":\"RT\"}";
    }

    public static String buildRrRequest(int a, int b, int c, int d) {
        return "{\"data\":{\"1\":" + a + ",\"34\":" + b + ",\"67\":" + c + ",\"66\":" + d + "},\"mt\":\"RR\"}";
    }

    public static String buildRjListRequest(int a,ArrayList<String> codes, int e) {
        String codesStr = "";
        if (codes != null && codes.size() > 0) {
            for (String code:codes) {
                // Each code is quoted and commas go only between items, so ["A","B"] becomes
                // "A","B"; codes are not escaped and must contain no quote characters.
                codesStr = codesStr.equals("") ? codesStr + "\"" + code + "\"" : codesStr + ",\"" + code + "\"";
            }
        }
        // Null or empty codes give an empty array, "2":[].
        return "{\"data\":{\"66\":" + a + ",\"2\":[" + codesStr + "],\"67\":" + e + "},\"mt\":\"RJ\"}";
    }

    public static String buildAuthRequest(String a) {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            root.put("mt", "1F");
            data.put("6016", 3);
            data.put("5760", a);
            root.put("data", data);
        } catch (JSONException e) {
            // The exception is only printed, and whatever was built so far is still returned.
            e.printStackTrace();
        }
        return root.toString();
    }

    public static String buildRsRequest(String code, int flags, String orderID, String qty, String tid, String lot) {
        // All six strings are inserted unquoted, so code must be a number literal and the other
        // four must already be JSON array contents such as comma-separated values; a null argument
        // becomes the text null, which SocketManager.send would drop.
        return "{\"data\":{\"66\":" + code + ",\"67\":" + flags + ",\"20\":-1,\"52\":0,\"229\":1,\"1\":[" + orderID + "],\"21\":[" + qty + "],\"60\":[" + tid + "],\"69\":[" + lot + "]},\"mt\":\"RS\"}";
    }

    public static String buildRjRequest(String a, String codesCsv, int c) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("mt", "RJ");
        JSONObject data = new JSONObject();
        // a must parse as an int, or NumberFormatException propagates.
        data.put("66", Integer.parseInt(a));
        data.put("67", c);
        JSONArray codes = new JSONArray();
        // "X,Y" becomes ["X","Y"] and trailing empty pieces are dropped by split; text with no
        // comma becomes a single element.
        if (codesCsv.contains(",")) {
            String[] s= codesCsv.split(",");
            for (int i = 0; i < s.length; i++) {
                codes.put(s[i]);
            }
        } else {
            codes.put(codesCsv);
        }
        data.put("2", codes);
        root.put("data", data);
        return root.toString();
    }

    public static String buildRgRequest(int a, int b) {
        // "12" is fixed at 0.
        return "{\"data\":{\"1\":" + a + ",\"12\":0,\"34\":" + b + "},\"mt\":\"RG\"}";
    }
}
