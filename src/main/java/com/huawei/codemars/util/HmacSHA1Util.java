/*
 * Builds a request signature from the configured client id and key, a timestamp and the request
 * URI, and leaves the results in public static fields for callers to read. init fills clientId,
 * key, uri and timestamp, then signs the joined string with genHmac. It uses HMAC-SHA512 for https
 * URLs and HMAC-SHA1 for all others. The fields hold the values of the most recent init call, so
 * every caller shares them and must read them after init.
 */
package com.huawei.codemars.util;

import com.huawei.codemars.config.HmacSHA1Properties;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HmacSHA1Util {
    public static String clientId;
    public static String timestamp;
    public static String sign;
    public static String uri;

    private static final Logger LOG = LoggerFactory.getLogger(HmacSHA1Util.class);
    private static final String HMACSHA1 = "HmacSHA1";
    private static final String HMACSHA512  = "HmacSHA512" ;
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Read by genHmac, so init must set it before signing.
     */
    private static String key;

    /**
     * utility classes can avoid having public constructor.
     */
    private HmacSHA1Util() {
    }

    /**
     * base genHmac.
     *
     * @param data data.
     */
    private static String genHmac(String data, boolean isHttps) {
        // Returns the Base64 text of the MAC, or logs the error and returns null when the key,
        // charset or algorithm is rejected.
        try {
            String algorithm = isHttps ? HMACSHA512 : HMACSHA1;
            SecretKeySpec signinKey = new SecretKeySpec(key.getBytes(CHARSET_NAME), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(signinKey);
            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_NAME));
            return new String(Base64.encodeBase64(rawHmac), CHARSET_NAME);
        } catch (IllegalArgumentException |
                UnsupportedEncodingException |
                NoSuchAlgorithmException |
                InvalidKeyException e) {
            LOG.error(e.getMessage());
        }
        return null;
    }

    /**
     * init the signature parameters for the given url.
     *
     * @throws MalformedURLException following the url format.
     */
    public static void init(String url) throws MalformedURLException {
        // Obtain the required global parameters.
        clientId = HmacSHA1Properties.CODEMARS_APP_CLIENT_ID;
        key = HmacSHA1Properties.CODEMARS_APP_KEY;
        // The uri is the part of the url after the api center.
        uri = url.substring(url.indexOf(HmacSHA1Properties.CODEMARS_API_CENTER)
                + HmacSHA1Properties.CODEMARS_API_CENTER.length());

        // The local clock is shifted by the NTP offset in milliseconds, so the timestamp follows
        // the server's time; an offset of 0 leaves the local time as it is.
        timestamp = String.valueOf(System.currentTimeMillis() + NtpUtil.localOffset());
        // The signed text has the form clientId=<id>&key=<key>&timestamp=<ms>&uri=<uri>, with the
        // fields in that fixed order.
        StringBuilder builder = new StringBuilder();
        builder.append("clientId=").append(clientId);
        builder.append("&key=").append(key);
        builder.append("&timestamp=").append(timestamp);
        builder.append("&uri=").append(uri);
        // sign is null when genHmac fails.
        sign = HmacSHA1Util.genHmac(builder.toString(), "https".equalsIgnoreCase(new URL(url).getProtocol()));
    }
}
