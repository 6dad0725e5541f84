/*
 * Holds the account returned by the API and persisted by AppStore: device credentials, optional
 * sign-in credentials and VIP plan data. fromJson and toJson use the same keys, so a stored user
 * round-trips. Because it is Serializable, it is also passed to CharonVpnService in intent extras.
 */
package com.bramevik.supervpnfree.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserVo implements Serializable {

    private String username;
    private String password;
    private String signInUsername;
    private String signInPassword;
    private int loginType;
    private String displayName;
    private int vipType;
    private long vipExpireTime;

    public static UserVo fromJson(JSONObject json) {
        UserVo userVo = new UserVo();
        // Missing keys become empty strings or zero rather than causing an exception.
        userVo.username = json.optString("username");
        userVo.password = json.optString("password");
        userVo.signInUsername = json.optString("signInUsername");
        userVo.signInPassword = json.optString("signInPassword");
        userVo.loginType = json.optInt("loginType");
        userVo.displayName = json.optString("displayName");
        userVo.vipType = json.optInt("vipType");
        userVo.vipExpireTime = json.optLong("vipExpireTime");
        return userVo;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("username", username).put("password", password)
                .put("signInUsername", signInUsername).put("signInPassword", signInPassword)
                .put("loginType", loginType).put("displayName", displayName)
                .put("vipType", vipType).put("vipExpireTime", vipExpireTime);
    }

    /**
     * Clears only the sign-in fields. The device username and password and the VIP data stay, so
     * the device account remains usable.
     */
    public void signOut() {
        signInUsername = "";
        signInPassword = "";
        loginType = 0;
        displayName = "";
    }

    /**
     * Only loginType 1 counts as signed in, and signOut() resets it to 0.
     */
    public boolean isSignedIn() {
        return loginType == 1;
    }

    /**
     * vipExpireTime is treated as epoch milliseconds and formatted in the device's default time
     * zone, using a fixed US locale so the digits do not change with the user's language.
     */
    public String getVipExpireText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(vipExpireTime));
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSignInUsername() {
        return signInUsername;
    }

    public String getSignInPassword() {
        return signInPassword;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getVipType() {
        return vipType;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }
}
