/*
 * Turns server responses into values and lists by inserting each response into the bundled
 * login.html template and reading the resulting document's table cells with Jsoup. One shared
 * instance keeps the Context from its creation and exposes results through public fields. Each
 * parse method resets its field before filling it, so callers read the field right after the
 * matching call, and a later call replaces the result. getLoginData separately loads, decrypts and
 * caches the stored login details from preferences.
 */
package com.norvatra.activities.html;

import android.content.Context;

import com.google.gson.Gson;
import com.norvatra.activities.html.model.LoginData;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CryptoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class LoginHtmlParser {
	private final String tag = "HtmlParser";
	private static LoginHtmlParser instance = null;
	public Context context;
	public String message;
	public String sessionExpired;
	
	public LoginData loginData;
	
	public ArrayList<String> texts = new ArrayList<String>();
	public ArrayList<DataRecord> orders = new ArrayList<DataRecord>();
	public ArrayList<DataRecord> volumeAlerts = new ArrayList<DataRecord>();
 
	private LoginHtmlParser(Context context){
		this.context = context;
	}

    /**
     * The Context passed on the first call is kept for the life of the instance, and later
     * arguments are ignored.
     */
    public static synchronized LoginHtmlParser getInstance(Context context) {
        if (instance == null) {
        	instance = new LoginHtmlParser(context);
        }
        return instance;
    }
    
    /**
     * The login_data preference is read only while nothing is cached. An empty stored value skips
     * decryption. A null parse result leaves the cache empty, so the next call reads the
     * preference again.
     */
    public final LoginData getLoginData() {
    	if (this.loginData == null) {
    		String EncryptedData = AppPreferences.getInstance(context).preferences.getString("login_data", "");
    		if (!EncryptedData.equals("")) {
    			EncryptedData = CryptoUtils.decryptDes(EncryptedData);
    		}
    		Gson gson = new Gson();
    		LoginData data = gson.fromJson(EncryptedData, LoginData.class);
    		this.loginData = data;
    	}
    	
    	return this.loginData;
    }
    
    public final void parseSessionExpired(String response) {
		try {
			// Reset first, so a response without a SESSEXPD cell, or one that fails before a
			// match, leaves the field null. If several cells match, the last one wins.
			this.sessionExpired = null;
			String page = buildPage(response);
			if (page != null) {
				Document jDoc = Jsoup.parse(page);
				Element jElement = jDoc.body();
				// Cells are read only when the page has an element with id table; otherwise the
				// results stay empty.
				if (jDoc.getElementById("table") != null) {
					Elements tds = jElement.getElementsByTag("TD");

					for(Element td : tds) {
						String id = td.attr("id");
						if (id.equals("SESSEXPD")) {
							this.sessionExpired = td.text();
						}

					}
				}
			}
		} catch (Exception e) {
		}
    }
    
	public final void parseOrders(String response) {
		if (this.orders.size() > 0) {
			this.orders.clear();
		}

		String page = buildPage(response);
		if (page != null) {
			Document jDoc = Jsoup.parse(page);
			Element jElement = jDoc.body();
			if (jDoc.getElementById("table") != null) {
				Elements tds = jElement.getElementsByTag("TD");

				for(Element td : tds) {
					String id = td.attr("id");
					// Ids match by substring, so any cell id containing TRDGIDEA counts. Its text
					// must hold at least three pipe-separated pieces, such as 7|Title|Mon, or the
					// index error propagates, because this method has no catch.
					if (id.contains("TRDGIDEA")) {
						String value = td.text();
						String[] text = value.split("\\|");
						DataRecord data = new DataRecord();
						data.put("id", text[0]);
						data.put("title", text[1]);
						data.put("day", text[2]);
						this.orders.add(data);
					}

				}
			}
		}
    }
	
	public final void parseVolumeAlerts(String response) {
		if (this.volumeAlerts.size() > 0) {
			this.volumeAlerts.clear();
		}

		String page = buildPage(response);
		if (page != null) {
			Document jDoc = Jsoup.parse(page);
			Element jElement = jDoc.body();
			if (jDoc.getElementById("table") != null) {
				Elements tds = jElement.getElementsByTag("TD");

				for(Element td : tds) {
					String id = td.attr("id");
					// Volume cells split on commas into code, name and trigger volume, as in
					// A1,Name,5000. A comma inside the name shifts the later fields.
					if (id.contains("STKVOL")) {
						String value = td.text();
						String[] text = value.split(",");
						DataRecord data = new DataRecord();
						data.put("stock_code", text[0]);
						data.put("stock_name", text[1]);
						data.put("trigger_vol", text[2]);
						this.volumeAlerts.add(data);
					}

				}
			}
		}
    }
	
	public final void parseTexts(String response) {
		if (this.texts.size() > 0) {
			this.texts.clear();
		}

		String page = buildPage(response);
		if (page != null) {
			Document jDoc = Jsoup.parse(page);
			Element jElement = jDoc.body();
			if (jDoc.getElementById("table") != null) {
				Elements tds = jElement.getElementsByTag("TD");

				// Collects every cell's text in document order, whatever the cell's id.
				for(Element td : tds) {
					String id = td.attr("id");
					String value = td.text();
					this.texts.add(value);
				}
			}
		}
    }

    // Embeds the server response into the bundled login.html template
    public final String buildPage(String response) {
    	String serverRs = null;

    	try {
    		InputStream is = this.context.getAssets().open("login.html");

    		// The template is read in a single read sized by available(), then decoded with the
    		// platform default charset.
    		int size = is.available();
    		byte[] buffer = new byte[size];
    		is.read(buffer);
    		is.close();

    		serverRs = new String(buffer);

    		// Every [RESPONSE] marker is replaced with the raw response, so any markup in the
    		// response becomes part of the parsed document.
    		serverRs = serverRs.replace("[RESPONSE]", response);

    	} catch (IOException ex) {
    		ex.printStackTrace();
    		// A null page makes each parse method skip parsing and leave its results empty.
    		return null;
    	}

    	return serverRs;
    }
	
}
