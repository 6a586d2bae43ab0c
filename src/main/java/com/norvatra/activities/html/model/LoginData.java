package com.norvatra.activities.html.model;

import java.util.List;

/**
 * What the login page returned. LoginTask fills it from the page cells, AppPreferences keeps it as
 * encrypted JSON (Gson) and LoginHtmlParser reads it back.
 */
public final class LoginData {
	public String loginFlag;
	public String loginMessage;
	public List<AccountInfo> clients;
	public String nextTradeDay;
	// Number of market depth levels to show (MARKETDEPTHLVL).
	public String marketDepthLevel;
	// Session id for the price stream (SSID).
	public String sessionId;
	public boolean allowGtd;
	// Company id passed to the chart page (SMISWS).
	public String smisws;
	public boolean pwdChangeFlag;
	public String newsDomain;
	public String chartDomain;

	public final List<AccountInfo> getAccounts() {
		return clients;
	}
}
