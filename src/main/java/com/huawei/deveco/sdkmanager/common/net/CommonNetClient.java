/*
 * Implements the AbstractNetClient network calls on top of the shared HttpClient singleton, giving
 * the same SdkProxy to every request so that HttpClient picks proxies per URL. The two download
 * methods stream the response entity into the inherited download helper, then report any request
 * or IO failure through Progress.warn and return false. doPost returns the response body decoded
 * as UTF-8.
 */
package com.huawei.deveco.sdkmanager.common.net;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.net.AbstractNetClient;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class CommonNetClient extends AbstractNetClient {

    private final SdkProxy sdkProxy;

    public CommonNetClient(SdkProxy sdkProxy) {
        this.sdkProxy = sdkProxy;
    }

    @Override
    public String doPost(String url, Map<String, String> headers, String param, Progress progress) {
        // An IllegalStateException from a failed request is not caught here and reaches the
        // caller. Only an error while reading the body below becomes a warning and a null result.
        CloseableHttpResponse resp = HttpClient.getInstance().doPost(url, headers, param, sdkProxy);

        try {
            return EntityUtils.toString(resp.getEntity(), Consts.UTF_8);
        } catch (IOException e) {
            progress.warn(e.getMessage());
            return null;
        }
    }

    @Override
    public boolean download(String url, Path downloadLocation, Progress progress) {
        try {
            CloseableHttpResponse resp = HttpClient.getInstance().doGet(url, sdkProxy);
            // The try-with-resources closes the entity stream after the inherited helper has
            // copied it. getContentLength is negative when the server sends no length.
            try (InputStream input = resp.getEntity().getContent()) {
                download(url, resp.getEntity().getContentLength(), input, downloadLocation, progress);
                return true;
            }
        } catch (IllegalStateException | IOException e) {
            progress.warn(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean postDownload(String url, String param, Path downloadLocation, Progress progress) {
        try {
            CloseableHttpResponse resp = HttpClient.getInstance().doPost(url, param, sdkProxy);
            try (InputStream input = resp.getEntity().getContent()) {
                download(url, resp.getEntity().getContentLength(), input, downloadLocation, progress);
            }
        } catch (IllegalStateException | IOException e) {
            progress.warn(e.getMessage());
            return false;
        }
        return true;
    }
}
