/*
 * Sends a logout request for the current account and, only on an HTTP 200 reply, clears the stored
 * token and country code. run delegates to logout, which reads the logout URL from the login
 * service properties, posts the account token as "jwtToken", and returns the response body or an
 * empty string, a value run discards. An I/O failure is only logged and leaves the account as it
 * was.
 */
package com.huawei.deveco.common.login.task;

import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * logout task
 */
public class LogoutTask implements Runnable {
    private static final Logger LOG = Logger.getInstance(LogoutTask.class);

    private final HttpRequestListener httpRequestListener;

    public LogoutTask(HttpRequestListener listener, Project project) {
        this.httpRequestListener = listener;
    }

    @Override
    public void run() {
        logout();
    }

    private String logout() {
        String url = IdeProperties.getLoginServiceDeveco("logout.url");
        // A missing or empty logout URL skips the request entirely, so the local account stays
        // signed in.
        if (CommonUtils.isEmpty(url)) {
            return "";
        }

        HttpClient httpClient = HttpClient.getInstance();
        Map<String, Object> params = new HashMap<>();

        params.put("jwtToken", LoginAccount.getInstance().getToken());
        // The try-with-resources block closes the response on every path, including the early
        // return of the body.
        try (CloseableHttpResponse postResponse = httpClient.doPost(url, null, params,
            httpClient.getRequestConfig(false, url))) {
            // Any status other than 200 falls through to the empty-string return with the token
            // and country code untouched.
            if (HttpStatus.SC_OK == postResponse.getStatusLine().getStatusCode()) {
                String result = httpClient.getString(postResponse);
                // 清除账号
                LoginAccount.getInstance().setToken(null);
                LoginAccount.getInstance().setCountryCode("");
                return result;
            }
        } catch (IOException ioException) {
            LOG.error("logout error");
        }
        return "";
    }
}
