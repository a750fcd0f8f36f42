/*
 * Renews the access token by sending the stored JWT to checkNewToken with refresh set to true. On
 * a valid answer it replaces the access token in LoginAccount and the shared header map. An
 * invalid answer opens the token-invalid dialog, while an IOException is only logged.
 */
package com.huawei.deveco.common.login.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.http.HttpHelpDeveco;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.TokenUtils;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <Description> 刷新AT<br>
 */
public class RefreshTokenService {
    private static final Logger LOG = Logger.getInstance(RefreshTokenService.class.getName());
    /**
     * Stateless singleton; every call reads the current JWT from LoginAccount.
     */
    private static final RefreshTokenService REFRESH_TOKEN_SERVICE = new RefreshTokenService();

    public static RefreshTokenService getInstance() {
        return REFRESH_TOKEN_SERVICE;
    }

    /**
     * 定义刷新AT逻辑
     *
     * @param project project
     */
    public void refresh(Project project) {
        LOG.info("start refresh accessToken ...");
        try {
            HttpHelpDeveco httpHelpDeveco = CommonUtils.getHttpHelp();
            Map<String, String> header = new HashMap<>();
            header.put("jwtToken", LoginAccount.getInstance().getToken());
            // true here, versus false in the login flow, is the only difference between a refresh
            // and a plain token check.
            header.put("refresh", "true");

            JSONObject tokenInfo = httpHelpDeveco.checkNewToken(header).orElse(null);
            // status is read as a string and parsed with Boolean.valueOf, so only a
            // case-insensitive true counts as valid.
            if (tokenInfo == null || !Boolean.valueOf(tokenInfo.get("status").toString())) {
                TokenUtils.showTokenInvalidDialog(project);
            } else {
                JSONObject userInfo = tokenInfo.getJSONObject("userInfo");
                String at = userInfo.getString("accessToken");
                // Only a non-empty token replaces the stored one; the refresh token and JWT are
                // never updated here.
                if (!StringUtils.isEmpty(at)) {
                    //设置accessToken
                    LoginAccount.getInstance().setAccessToken(at);
                    HttpHeader.getInstance().getHeaders().put("accessToken", at);
                }
            }
        } catch (IOException e) {
            // A network failure is only logged; the user sees no dialog and the old access token
            // stays in place.
            LOG.error("refresh accessToken failed , {}", new String[]{e.getMessage()});
        }

    }
}
