/*
 * Turns the login server's HTML reply into LoginData and applies it to the login screen.
 * onPreExecute fetches the LoginHtmlParser singleton on the UI thread, doInBackground rebuilds its
 * loginData from the page's TD cells and saves it to AppPreferences, and onPostExecute reads the
 * same parser's data to choose between success and failure. Success records the user in the
 * session, updates remember-me state, sets the news and chart server URLs in ApiSettings and calls
 * the presenter's reconnect; failure hides the progress view and shows the server's message.
 */
package com.norvatra.activities.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

final class LoginTask extends AsyncTask<String, Void, Void> {
    com.norvatra.activities.html.LoginHtmlParser parser;

    final LoginFragment fragment;

    LoginTask(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.parser = com.norvatra.activities.html.LoginHtmlParser.getInstance(this.fragment.activity);
    }

    @Override
    protected final Void doInBackground(String... strArr) {
        com.norvatra.activities.html.LoginHtmlParser loginHtmlParser = this.parser;
        String str = strArr[0];
        // A fresh LoginData replaces the previous one, so no field carries over from an earlier
        // login attempt.
        loginHtmlParser.loginData = new com.norvatra.activities.html.model.LoginData();
        str = loginHtmlParser.buildPage(str);
        // When buildPage returns null, the empty LoginData is still saved below.
        if (str != null) {
            Document parse = Jsoup.parse(str);
            Element body = parse.body();
            // Cells are read only when the document has an element with id "table"; otherwise the
            // data stays empty.
            if (parse.getElementById("table") != null) {
                // Cells are matched by their id attribute. The CLNT, NEXTTDAY and MARKETDEPTHLVL
                // branches use contains, so any id holding that text matches, while the rest need
                // an exact id; the first matching branch wins.
                for (Element element : body.getElementsByTag("TD")) {
                    String attr = element.attr("id");
                    String text;
                    if (attr.equals("LGFLAG")) {
                        text = element.text();
                        loginHtmlParser.loginData.loginFlag = text;
                    } else if (attr.equals("LGMSG")) {
                        text = element.text();
                        loginHtmlParser.loginData.loginMessage = text;
                    } else if (attr.contains("CLNT")) {
                        text = element.text();
                        com.norvatra.activities.html.model.LoginData loginData = loginHtmlParser.loginData;
                        if (loginData.clients == null) {
                            loginData.clients = new ArrayList();
                        }
                        // Each client cell is comma-separated: "A1,Name,B2,Active,X" fills the
                        // four fields from its first four parts and ignores the rest, while a cell
                        // with three or fewer parts is skipped.
                        String[] split = text.split("\\,");
                        if (split.length > 3) {
                            com.norvatra.activities.html.model.AccountInfo accountInfo = new com.norvatra.activities.html.model.AccountInfo();
                            accountInfo.clientCode = split[0];
                            accountInfo.clientName = split[1];
                            accountInfo.branchCode = split[2];
                            accountInfo.accountStatus = split[3];
                            loginData.clients.add(accountInfo);
                        }
                    } else if (attr.contains("NEXTTDAY")) {
                        text = element.text();
                        loginHtmlParser.loginData.nextTradeDay = text;
                    } else if (attr.contains("MARKETDEPTHLVL")) {
                        text = element.text();
                        loginHtmlParser.loginData.marketDepthLevel = text;
                    } else if (attr.equals("SSID")) {
                        text = element.text();
                        loginHtmlParser.loginData.sessionId = text;
                    } else if (attr.equals("ALLOWGTD")) {
                        text = element.text();
                        com.norvatra.activities.html.model.LoginData loginData2 = loginHtmlParser.loginData;
                        // Only "N" and "Y" change allowGtd; any other text leaves the existing
                        // value.
                        if (text.equals("N")) {
                            loginData2.allowGtd = false;
                        } else if (text.equals("Y")) {
                            loginData2.allowGtd = true;
                        }
                    } else if (attr.equals("SMISWS")) {
                        text = element.text();
                        loginHtmlParser.loginData.smisws = text;
                    } else if (attr.equals("PWDCHGFLAG")) {
                        text = element.text();
                        com.norvatra.activities.html.model.LoginData loginData3 = loginHtmlParser.loginData;
                        // The mapping is inverted: "0" sets pwdChangeFlag true and "1" sets it
                        // false; any other text leaves it unchanged.
                        if (text.equals("0")) {
                            loginData3.pwdChangeFlag = true;
                        } else if (text.equals("1")) {
                            loginData3.pwdChangeFlag = false;
                        }
                    } else if (attr.equals("NEWSDOMAIN")) {
                        text = element.text();
                        loginHtmlParser.loginData.newsDomain = text;
                    } else if (attr.equals("CHARTDOMAIN")) {
                        text = element.text();
                        loginHtmlParser.loginData.chartDomain = text;
                    }
                }
            }
        }
        // Saving runs even when parsing found nothing, so the stored login data reflects this
        // attempt.
        com.norvatra.activities.utils.AppPreferences.getInstance(loginHtmlParser.context).saveLoginData(loginHtmlParser.loginData);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A null result from getLoginData ends in the generic login_failed message at the bottom.
        if (this.parser.getLoginData() != null) {
            if (this.parser.getLoginData().nextTradeDay != null) {
                this.fragment.userSession.setNextTradeDate(this.parser.getLoginData().nextTradeDay);
            }
            String str = this.parser.getLoginData().loginFlag;
            // Flags "S" and "W" both count as success; every other flag takes the failure path
            // below.
            if (str.equals("S") || str.equals("W")) {
                this.fragment.userSession.setUserId(this.fragment.userIdInput.getText().toString().trim());
                // loggingIn mirrors the remember-me checkbox through RememberMeCheckedListener.
                // When it is set, the typed ID is stored; otherwise a stored ID is cleared only
                // when it equals the ID just typed.
                if (this.fragment.loggingIn) {
                    this.fragment.userSession.setRememberMe(this.fragment.userIdInput.getText().toString().trim());
                } else if (!(this.fragment.userSession.getRememberMe() == null || this.fragment.userSession.getRememberMe().length() <= 0 || !this.fragment.userIdInput.getText().toString().trim().equals(this.fragment.userSession.getRememberMe()))) {
                    this.fragment.userSession.setRememberMe("");
                }
                // A checked box keeps the ID in its field and moves focus to the password; an
                // unchecked box clears the ID. Either way the keyboard is hidden.
                if (this.fragment.rememberMeCheck.isChecked()) {
                    this.fragment.passwordInput.requestFocus();
                    AndroidUtils.hideKeyboard(this.fragment.activity, this.fragment.passwordInput);
                } else {
                    this.fragment.userIdInput.setText("");
                    this.fragment.userIdInput.requestFocus();
                    AndroidUtils.hideKeyboard(this.fragment.activity, this.fragment.userIdInput);
                }
                // An empty domain from the server falls back to the built-in resource URL, so both
                // static URLs are set after every successful login.
                ApiSettings.newsServerUrl = this.parser.getLoginData().newsDomain.length() > 0 ? this.parser.getLoginData().newsDomain : this.fragment.getString(R.string.server_url_news);
                ApiSettings.baseUrl = this.parser.getLoginData().chartDomain.length() > 0 ? this.parser.getLoginData().chartDomain : this.fragment.getString(R.string.chart_url);
                this.fragment.passwordInput.setText("");
                this.fragment.userIdInput.clearFocus();
                this.fragment.passwordInput.clearFocus();
                // reconnect is the hand-off to the next step; without a presenter the successful
                // login ends here with no further action.
                if (this.fragment.presenter != null) {
                    this.fragment.presenter.reconnect();
                    return;
                }
                return;
            }
            this.fragment.progressView.setVisibility(View.GONE);
            // Messages containing the newer_version text go to a dialog instead of the plain
            // message display.
            if (this.parser.getLoginData().loginMessage.contains(this.fragment.getString(R.string.newer_version))) {
                this.fragment.showMessageDialog(this.parser.getLoginData().loginMessage);
            } else {
                this.fragment.showMessage(this.parser.getLoginData().loginMessage);
            }
            // The password is cleared after every failed reply.
            this.fragment.passwordInput.setText("");
            return;
        }
        this.fragment.progressView.setVisibility(View.GONE);
        this.fragment.showMessage(this.fragment.getString(R.string.login_failed));
    }
}
