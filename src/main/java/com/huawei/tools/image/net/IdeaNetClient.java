/*
 * Implements the network client on the IntelliJ HttpRequests API with a 20-second connect timeout:
 * a JSON POST that returns the response text, a GET download and a POST download. Both downloads
 * stream through the inherited download method. Failures are logged as warnings on the given
 * progress and returned as null or false, never thrown.
 */
package com.huawei.tools.image.net;

import com.huawei.tools.image.domain.Progress;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.file.Path;

public class IdeaNetClient extends AbstractNetClient {
    /**
     * In milliseconds, as HttpRequests.connectTimeout expects, so 20 seconds.
     */
    private static final int CONNECT_TIMEOUT = 20000;

    @Override
    public String doPost(String url, String param, Progress progress) {
        try {
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .connectTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        // The body is written before the response is read.
                        request.write(param);
                        return request.readString();
                    });
        } catch (UnknownHostException e) {
            // Reports the exception class and its message, which for this exception names the host
            // that could not be resolved.
            progress.warn("{}: Failed to request {}", e.getClass().getName(), e.getMessage());
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
        }
        // Null means the request failed; callers must check for it before parsing.
        return null;
    }

    @Override
    public boolean download(String url, Path downloadLocation, Progress progress) {
        try {
            return HttpRequests.request(url)
                    .productNameAsUserAgent()
                    .connectTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        // A cancelled download ends with an IOException, so it returns false.
                        try (InputStream input = request.getInputStream()) {
                            download(url, request.getConnection().getContentLengthLong(),
                                    input, downloadLocation, progress);
                        } catch (IllegalStateException e) {
                            // An IllegalStateException inside the callback yields false from
                            // connect. An IOException, including a cancellation, leaves the
                            // callback and is caught below, which also returns false.
                            progress.warn(e.getMessage());
                            return false;
                        }
                        return true;
                    });
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
            return false;
        }
    }

    @Override
    public boolean postDownload(String url, String param, Path downloadLocation, Progress progress) {
        try {
            // Same flow as download, but sends the parameter as a JSON POST body first and does
            // not set the product user agent.
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .connectTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        request.write(param);
                        try (InputStream input = request.getInputStream()) {
                            download(url, request.getConnection().getContentLengthLong(),
                                    input, downloadLocation, progress);
                        } catch (IllegalStateException e) {
                            progress.warn(e.getMessage());
                            return false;
                        }
                        return true;
                    });
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
            return false;
        }
    }
}
