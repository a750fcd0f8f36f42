// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class HttpRequests {
    public static RequestBuilder request(String url) {
        return new RequestBuilder(url, null);
    }

    public static RequestBuilder post(String url, String contentType) {
        return new RequestBuilder(url, contentType);
    }

    @FunctionalInterface
    public interface ConnectionTuner {
        void tune(URLConnection connection) throws IOException;
    }

    @FunctionalInterface
    public interface RequestProcessor<T> {
        T process(Request request) throws IOException;
    }

    public static class RequestBuilder {
        private final String url;
        private final String contentType;
        private ConnectionTuner tuner;
        /**
         * Left at 0, which URLConnection takes as no timeout, where the host starts with limited
         * connect and read times.
         */
        private int connectTimeout;
        private int readTimeout;
        private boolean productUserAgent;

        RequestBuilder(String url, String contentType) {
            this.url = url;
            this.contentType = contentType;
        }

        public RequestBuilder tuner(ConnectionTuner tuner) {
            this.tuner = tuner;
            return this;
        }

        public RequestBuilder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public RequestBuilder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public RequestBuilder productNameAsUserAgent() {
            this.productUserAgent = true;
            return this;
        }

        public <T> T connect(RequestProcessor<T> processor) throws IOException {
            // Connects through the JVM's own proxy selector and certificates, not the host's proxy
            // and certificate settings.
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (productUserAgent) {
                // A fixed name, where the host sends its product name and version.
                connection.setRequestProperty("User-Agent", "IDE");
            }
            if (contentType != null) {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).setRequestMethod("POST");
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (tuner != null) {
                tuner.tune(connection);
            }
            Request request = new Request(connection);
            try {
                return processor.process(request);
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }
    }

    public static class Request {
        private final URLConnection connection;

        Request(URLConnection connection) {
            this.connection = connection;
        }

        public URLConnection getConnection() {
            return connection;
        }

        public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
        }

        public String readString() throws IOException {
            try (InputStream input = connection.getInputStream()) {
                // Always decoded as UTF-8, whatever charset the response names.
                return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        public void write(String data) throws IOException {
            try (OutputStream output = connection.getOutputStream()) {
                output.write(data.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
