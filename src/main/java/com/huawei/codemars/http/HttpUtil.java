/*
 * Sends HTTP and HTTPS requests through HttpURLConnection or Apache HttpClient, and returns either
 * the raw response text or a JSON body mapped to a class the caller gives. The typed GET and POST
 * entry points first call HmacSHA1Util.init with the URL. sendRequest then picks the HTTP or HTTPS
 * builder by protocol, and both builders copy HmacSHA1Util's static clientId, timestamp, sign and
 * uri values into request headers, so init has to run before the connection is built. Those two
 * entry points are static synchronized, so two calls through them cannot interleave one caller's
 * init with another's header copy. The other methods build their own connections without those
 * headers; most log I/O failures and return null or an empty string, while error status codes in
 * sendRequest and sendGetRequestSimple raise IllegalStateException.
 */
package com.huawei.codemars.http;

import com.google.gson.Gson;
import com.huawei.codemars.io.IO;
import com.huawei.codemars.io.Utf8;
import com.huawei.codemars.util.HmacSHA1Util;
import com.huawei.codemars.util.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HTTP;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
    /**
     * https protocol
     */
    public static final String HTTPS = "https";
    private static final Logger LOG = LoggerFactory.getLogger(HttpUtil.class);
    /**
     * post method
     */
    private static final String POST = "POST";
    /**
     * get method
     */
    private static final String GET = "GET";
    /**
     * The default content type
     */
    private static final String DEFAULT_CONTENT_TYPE = "*/*";
    /**
     * application/json content type
     */
    private static final String JSON_CONTENT_TYPE = "application/json";
    /**
     * SSL protocol
     */
    private static final String SSL = "SSL";

    /**
     * Private so the class is used only through its static methods.
     */
    private HttpUtil() {

    }

    /**
     * Create http connection
     *
     * @param url  The http request url
     * @param method The http method
     * @param contentType The content type such as "application/json"
     * @return HttpURLConnection
     * @throws IOException The exception
     */
    private static HttpURLConnection getHttpUrlConnection(URL url, String method, String contentType)
            throws IOException {
        // Stays null unless openConnection yields an HttpURLConnection, as it does for http URLs;
        // any other scheme ends in the IllegalStateException below instead of a returned
        // connection.
        HttpURLConnection conn = null;

        URLConnection ucon = url.openConnection();
        if (ucon instanceof HttpURLConnection) {
            conn = (HttpURLConnection) ucon;
        }
        if (conn == null) {
            throw new IllegalStateException("Get Connection Exception!");
        }
        // Output is enabled even for GET; sendRequest writes a body only when the method is POST.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // setRequestMethod throws ProtocolException, an IOException, for a method
        // HttpURLConnection does not support; sendRequest rethrows that as IllegalStateException.
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestProperty("Accept", contentType);
        // Asks the server to close the socket after this response instead of keeping it open for
        // reuse.
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("connection", "close");
        conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
        // userInfo
        conn.setRequestProperty("clientId", HmacSHA1Util.clientId);
        // Like clientId above, these are HmacSHA1Util static fields read at call time, so they
        // hold whatever the most recent HmacSHA1Util.init call left, normally the one
        // sendGetRequest or sendPostRequest made just before.
        conn.setRequestProperty("timestamp", HmacSHA1Util.timestamp);
        conn.setRequestProperty("sign", HmacSHA1Util.sign);
        conn.setRequestProperty("uri", HmacSHA1Util.uri);
        return conn;
    }

    /**
     * Create https connection
     *
     * @param url The http request url
     * @param method The http request method
     * @param contentType The http request content type
     * @return HttpsURLConnection
     * @throws IOException The exception
     * @throws NoSuchAlgorithmException The exception
     * @throws KeyManagementException The exception
     */
    private static HttpsURLConnection getHttpsUrlConnection(URL url, String method, String contentType)
            throws IOException, NoSuchAlgorithmException, KeyManagementException {
        // Unlike the HTTP builder, this sets no Connection or user-agent header and no socket
        // factory, so the JVM's default SSL socket factory applies.
        HttpsURLConnection conns = null;

        URLConnection ucon = url.openConnection();
        // An https URL normally opens an HttpsURLConnection; anything else leaves conns null and
        // triggers the exception below.
        if (ucon instanceof HttpsURLConnection) {
            conns = (HttpsURLConnection) ucon;
        }

        if (conns == null) {
            throw new IllegalStateException("Get Connection Exception!");
        }
        conns.setDoOutput(true);
        conns.setDoInput(true);
        conns.setUseCaches(false);
        conns.setRequestMethod(method);
        conns.setRequestProperty("Content-Type", contentType);
        conns.setRequestProperty("Accept", contentType);
        // userInfo
        conns.setRequestProperty("clientId", HmacSHA1Util.clientId);
        conns.setRequestProperty("timestamp", HmacSHA1Util.timestamp);
        conns.setRequestProperty("sign", HmacSHA1Util.sign);
        conns.setRequestProperty("uri", HmacSHA1Util.uri);
        return conns;
    }

    /**
     * The get request
     *
     * @param url The http request url
     * @return The result of the http request
     */
    public static synchronized <T> T sendGetRequest(String url, Class<T> classOfT) {
        URL realUrl = null;
        try {
            // Runs before new URL with the raw string, so init happens even when the URL later
            // turns out to be malformed.
            HmacSHA1Util.init(url);
            realUrl = new URL(url);
            // Only MalformedURLException is caught here; failures inside sendRequest reach the
            // caller as IllegalStateException.
            return sendRequest(realUrl, classOfT, GET, DEFAULT_CONTENT_TYPE, null);
        } catch (MalformedURLException  e) {
            // A malformed URL yields null rather than an exception.
            LOG.error(e.getMessage());
            return null;
        }
    }

    /**
     * The post request
     *
     * @param url The http request url
     * @param classOfT The convert class
     * @param para The http request parameter
     * @return T The result of the http request
     */
    public static synchronized <T> T sendPostRequest(String url, Class<T> classOfT, Map<String, Object> para) {
        URL realUrl = null;
        try {
            HmacSHA1Util.init(url);
            realUrl = new URL(url);
            // A fresh Gson serializes the map; a null map becomes the JSON text "null", which
            // sendRequest writes as the body.
            return sendRequest(realUrl, classOfT, POST, JSON_CONTENT_TYPE, new Gson().toJson(para));
        } catch (MalformedURLException  e) {
            LOG.error(e.getMessage());
            return null;
        }
    }

    /**
     * sendPostRequest
     * @param urlAddress String
     * @param jsonData  String
     * @param isjson String
     * @return String
     */
    @Deprecated
    public static String sendPostRequest(String urlAddress, String jsonData, String isjson) {
        String result = "";
        String line = "";
        StringBuffer sb = new StringBuffer("");
        try {
            // Encoding and then decoding with UTF-8 normally gives back the original string, so
            // the URL parsed is urlAddress itself.
            String url = URLEncoder.encode(urlAddress, "UTF-8");
            URL realUrl = new URL(URLDecoder.decode(url, "UTF-8"));
            URLConnection conn = realUrl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            ((HttpURLConnection) conn).setRequestMethod(POST);
            conn.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
            conn.setRequestProperty("Accept", JSON_CONTENT_TYPE);
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            try (OutputStream out = conn.getOutputStream()) {
                out.write(jsonData.getBytes("UTF-8"));
                out.flush();
            }
            try (InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
                 BufferedReader in = new BufferedReader(isr)) {

                // The status code is only logged; for a status of 400 or more, getInputStream
                // above has already thrown IOException, so result stays empty.
                LOG.info("code:{}", ((HttpURLConnection) conn).getResponseCode());
                while ((line = in.readLine()) != null) {
                    // Re-encoding and decoding as UTF-8 leaves the line unchanged; readLine drops
                    // line terminators, so a multi-line body comes back joined with no separators.
                    line = new String(line.getBytes("UTF-8"), "UTF-8");
                    sb.append(line);
                }
                result = sb.toString();
            }
            ((HttpURLConnection) conn).disconnect();
        } catch (IOException e) {
            // Any I/O failure is logged and the method returns the empty string rather than null.
            LOG.error("Failed to httpPost data.", e);
        }

        return result;
    }

    /**
     * Send http request
     *
     * @param realUrl the http url
     * @param classOfT the class of the return
     * @param method the http method
     * @param type the http request content type
     * @param jsonPara the http request parameter
     * @param <T> the result
     * @return the result
     */
    public static <T> T sendRequest(URL realUrl, Class<T> classOfT, String method, String type, String jsonPara) {
        T result = null;
        HttpURLConnection connection = null;
        try {
            // The protocol match ignores case, so "HTTPS" also takes the HTTPS builder; every
            // other scheme goes to the HTTP builder.
            if (HTTPS.equalsIgnoreCase(realUrl.getProtocol())) {
                connection = getHttpsUrlConnection(realUrl, method, type);
            } else {
                // Create a httpUrlConnection
                connection = getHttpUrlConnection(realUrl, method, type);
            }

            connection.connect();

            //POST
            if (POST.equals(method)) {
                try (OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
                    out.write(jsonPara);
                    out.flush();
                }
            }

            // Get the response message
            LOG.info("code:{}", connection.getResponseCode());
            // Codes of 400 and above read the error stream, log its text and throw; a 404, for
            // example, logs the server's message and raises IllegalStateException, while a 302 or
            // 204 takes the success branch.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                try (BufferedReader reader = Utf8.bufferedReader(connection.getErrorStream())) {
                    // Read the error message
                    String errMsg = IO.readString(reader);
                    LOG.error("ErrorMessage {}", errMsg);
                }
                // IllegalStateException is not among the types caught below, so it reaches the
                // caller once finally has disconnected.
                throw new IllegalStateException("Get Connection Exception!");
            } else {
                try (BufferedReader reader = Utf8.bufferedReader(connection.getInputStream())) {
                    // Convert the Json string to the object
                    result = JsonUtil.fromJson(reader, classOfT);
                } catch (IOException e) {
                    // A read or parse IOException is replaced by a fixed message here, while the
                    // outer handler keeps the original message.
                    throw new IllegalStateException("Get Connection Exception!");
                }
            }
            return result;
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Checked exceptions from building, connecting or writing are rethrown unchecked with
            // only their message; the cause is not attached.
            throw new IllegalStateException(e.getMessage());
        } finally {
            // Disconnect the connection
            if (connection != null) {
                // Runs on both success and failure, so the connection is released before the
                // result or the exception leaves.
                connection.disconnect();
            }
        }
    }

    /**
     * Create an https connection
     *
     * @param sc SSLContext
     * @param url Outer url
     * @return HttpsURLConnection
     * @throws IOException IO exception
     */
    private static HttpsURLConnection getPostSslConnection(SSLContext sc, URL url) throws IOException {
        // Precondition: url must use https, since the cast fails for any other connection type.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // This connection uses the caller's SSLContext socket factory instead of the JVM default;
        // other connections are unaffected.
        connection.setSSLSocketFactory(sc.getSocketFactory());
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod(POST);
        connection.setUseCaches(false);
        // HttpURLConnection follows redirects only within the same protocol, so an https-to-http
        // redirect is not followed.
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
        connection.setRequestProperty("Accept", JSON_CONTENT_TYPE);
        return connection;
    }

    /**
     * sendHttpsPostRequest
     * @param urlAddress urlAddress
     * @param jsonData jsonData
     * @return String
     */
    public static String sendHttpsPostRequest(String urlAddress, String jsonData) {
        // A null or empty URL or body returns null without any network call.
        if (StringUtils.isEmpty(urlAddress) || StringUtils.isEmpty(jsonData)) {
            return null;
        }
        String result = "";
        OutputStream out = null;
        BufferedReader reader = null;
        try {
            SSLContext sc = SSLContext.getInstance(SSL);
            // Null key and trust managers make the context use the default managers of the
            // installed providers.
            sc.init(null, null, new SecureRandom());
            URL url = new URL(urlAddress);
            HttpsURLConnection connection = getPostSslConnection(sc, url);
            connection.connect();
            out = connection.getOutputStream();
            out.write(jsonData.getBytes("UTF-8"));
            out.flush();
            // The output stream is closed before the response is read; finally repeats the close
            // for paths where an exception skipped this line.
            out.close();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String lines;
            StringBuffer sb = new StringBuffer("");
            while ((lines = reader.readLine()) != null) {
                // As in the deprecated POST, the round trip leaves each line unchanged, and lines
                // are joined without separators.
                lines = new String(lines.getBytes("UTF-8"), "UTF-8");
                sb.append(lines);
            }
            result = sb.toString();
            reader.close();
            // disconnect the connection
            connection.disconnect();
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            LOG.error("Failed to post data.", e);
            // Failures return null here, unlike the deprecated sendPostRequest, which returns an
            // empty string.
            result = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                LOG.error("Failed to close reader", ex.getMessage());
            }
        }
        return result;
    }

    /**
     * send post request
     *
     * @param url http url
     * @param data http request parameter
     * @return http response message
     */
    public static String doPost(String url, NameValuePair[] data) {
        // A new client is created per call and closed in finally, so no connections are pooled
        // across calls.
        CloseableHttpClient client = HttpClients.createDefault();
        HttpPost msg = new HttpPost(url);
        msg.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        List<NameValuePair> list = new ArrayList<>();
        // data must be non-null: the loop runs before the try, so a null array throws
        // NullPointerException before any request is built.
        for (NameValuePair param : data) {
            list.add(param);
        }
        try {
            // Pairs are form-encoded as UTF-8; for example name="a b" is sent as name=a+b.
            msg.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
            LOG.info("url:{}", url);
            CloseableHttpResponse response = client.execute(msg);
            int statusCode = response.getStatusLine().getStatusCode();
            LOG.info("status:{}", statusCode);

            String content;

            StringBuffer sb = new StringBuffer();
            // Only status 200 yields a body; any other code, 201 or 204 included, returns null
            // without reading the entity.
            if (statusCode == HttpStatus.SC_OK) {
                try (InputStream inStream = response.getEntity().getContent();
                     InputStreamReader ir = new InputStreamReader(inStream, HTTP.UTF_8);
                     BufferedReader br = new BufferedReader(ir)) {

                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine drops terminators, so a multi-line response comes back as one
                        // joined string.
                        sb.append(line);
                    }
                    br.close();
                    content = sb.toString();

                } catch (IOException ioe) {
                    LOG.error("handle the result failed");
                    return null;
                }
            } else {
                return null;
            }
            return content;
        } catch (UnsupportedEncodingException exception) {
            LOG.error("UnsupportedEncoding");
            return null;
        } catch (IOException e) {
            LOG.error("Failed to post data.", e.getMessage());
            return null;
        } finally {
            LOG.info("release connect");
            // Releases the request's connection and closes the client whether the call returned
            // content or null.
            msg.releaseConnection();
            try {
                client.close();
            } catch (IOException e) {
                LOG.error(e.getMessage());
            }
        }
    }

    /**
     * Get Request
     *
     * @param url the http url
     * @param classOfT the return type
     * @param <T> the return
     * @return the http request result
     */
    public static <T> T sendGetRequestSimple(String url, Class<T> classOfT) {
        T result = null;
        HttpURLConnection connection = null;
        try {
            // Sets no method, content type or HmacSHA1Util headers, so this is a plain default
            // GET.
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.connect();
            LOG.debug("code:{}", connection.getResponseCode());
            // A status of 400 or more logs the error body and throws IllegalStateException; the
            // IOException handler below does not catch it, so unlike I/O failures it reaches the
            // caller.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                try (BufferedReader reader = Utf8.bufferedReader(connection.getErrorStream())) {
                    // read error response message
                    String error = IO.readString(reader);
                    LOG.error(error);
                }
                throw new IllegalStateException("Get Connection Exception!");
            } else {
                try (BufferedReader reader = Utf8.bufferedReader(connection.getInputStream())) {
                    // read response message
                    result = JsonUtil.fromJson(reader, classOfT);
                } catch (IOException e) {
                    throw new IllegalStateException("Get Connection Exception!");
                }
            }
            return result;
        } catch (IOException e) {
            // A malformed URL or a connection failure is logged and returns null.
            LOG.error(e.getMessage());
            return null;
        } finally {
            // disconnect the http connection
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
