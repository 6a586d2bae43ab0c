package com.norvatra.activities.html.model;

/**
 * One trading account from a CLNT cell of the login page ("code,name,branch,status"). The client
 * code goes to the server as cid/clnt, the branch code as bid/brchcode.
 */
public final class AccountInfo {
	public String clientCode;
	public String clientName;
	public String branchCode;
	public String accountStatus;
}
