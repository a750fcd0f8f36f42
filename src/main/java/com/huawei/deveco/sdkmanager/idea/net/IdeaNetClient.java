/*
 * Sends the SDK manager's HTTP requests through the IDE's HttpRequests: JSON posts that return the
 * response body, and GET or POST downloads saved to a path. Failures become warnings on the given
 * Progress instead of exceptions, so doPost returns null and the downloads return false. Both
 * download methods stream the response through save, which hands the body and its length to the
 * inherited download overload.
 */
package com.huawei.deveco.sdkmanager.idea.net;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.net.AbstractNetClient;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Net client of the IDE: requests go through the IDE's HttpRequests, with its proxy settings.
 */
public class IdeaNetClient extends AbstractNetClient {
    /**
     * Connect timeout in milliseconds (20 seconds), shared by all three requests.
     */
    private static final int CONNECT_TIMEOUT = 20000;

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    @Override
    public String doPost(String url, Map<String, String> headers, String params, Progress progress) {
        try {
            return HttpRequests.post(url, CONTENT_TYPE)
                .tuner(connection -> headers.forEach(connection::setRequestProperty))
                .connectTimeout(CONNECT_TIMEOUT)
                .connect(request -> {
                    // The JSON body must be written before the response is read.
                    request.write(params);
                    return request.readString();
                });
        } catch (UnknownHostException e) {
            // An unknown host is warned about with the exception class and message filled into the
            // two placeholders.
            progress.warn("{}: Failed to request {}", e.getClass().getName(), e.getMessage());
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
        }
        // Reached only after a warning, so callers must treat null as a failed request.
        return null;
    }

    @Override
    public boolean download(String url, Path downloadLocation, Progress progress) {
        try {
            return HttpRequests.request(url)
                .productNameAsUserAgent()
                .connectTimeout(CONNECT_TIMEOUT)
                .connect(request -> save(url, request, downloadLocation, progress));
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
            return false;
        }
    }

    @Override
    public boolean postDownload(String url, String params, Path downloadLocation, Progress progress) {
        try {
            return HttpRequests.post(url, CONTENT_TYPE)
                .connectTimeout(CONNECT_TIMEOUT)
                .connect(request -> {
                    request.write(params);
                    return save(url, request, downloadLocation, progress);
                });
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
            return false;
        }
    }

    private boolean save(String url, HttpRequests.Request request, Path downloadLocation, Progress progress)
        throws IOException {
        // The caller checks the size and checksum of what was written.
        try (InputStream input = request.getInputStream()) {
            // getContentLengthLong gives -1 when the server sends no length.
            download(url, request.getConnection().getContentLengthLong(), input, downloadLocation, progress);
        }
        // An IOException from the copy skips this and reaches the caller's catch, which returns
        // false.
        return true;
    }
}
