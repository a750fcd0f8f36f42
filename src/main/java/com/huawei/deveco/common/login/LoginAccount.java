/*
 * Process-wide holder of the signed-in account: user id and name, tokens, country code and
 * language, plus agreement, first-open and whitelist flags. Both getInstance overloads return the
 * same object, so all projects share this state. Access is through plain getters and setters with
 * no synchronization; signOut in LogSubject clears only the user name.
 */
package com.huawei.deveco.common.login;

import com.intellij.openapi.project.Project;

public class LoginAccount {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static LoginAccount INSTANCE = new LoginAccount();

    /**
     * user id
     */
    private String userId;

    private String userName;

    private String token;

    private String accessToken;

    private String refreshToken;

    /**
     * Country code and language are stored separately; nothing here keeps a pair such as "CN" and
     * "zh_CN" consistent.
     */
    private String countryCode;

    private boolean isAgree;
    private String countryLanguage;
    private boolean isFirstOpen;
    private boolean isWhitelistLogin;

    /**
     * A private constructor keeps INSTANCE the only instance.
     */
    private LoginAccount() {
    }

    /**
     * getInstance
     *
     * @return LoginAccount
     */
    public static LoginAccount getInstance() {
        return INSTANCE;
    }

    /**
     * getInstance
     *
     * @param project project
     * @return LoginAccount
     */
    public static LoginAccount getInstance(Project project) {
        // The project argument is ignored; the result equals getInstance().
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isAgree() {
        return isAgree;
    }

    /**
     * The setter is named setAgree while the field is isAgree; callers use this pair, not
     * isIsAgree.
     */
    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public String getCountryLanguage() {
        return countryLanguage;
    }

    public void setCountryLanguage(String countryLanguage) {
        this.countryLanguage = countryLanguage;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public boolean isWhitelistLogin() {
        return isWhitelistLogin;
    }

    public void setWhitelistLogin(boolean whitelistLogin) {
        isWhitelistLogin = whitelistLogin;
    }
}
