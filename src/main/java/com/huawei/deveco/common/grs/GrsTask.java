/*
 * Runs one GRS lookup cycle. It stamps a new bean with the request time and country code, then
 * tries each non-empty GRS URL in order until one answers HTTP 200 with a parsable body. From that
 * response it takes the service URLs in "services" and an expire age from Cache-Control max-age.
 * If every URL fails, it still returns the empty stamped bean. AsyncGrs caches that bean, so its
 * five-minute interval check holds off a retry. run hands the result to the consumer, and call
 * returns it directly.
 */
package com.huawei.deveco.common.grs;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.grs.net.HttpResult;
import com.huawei.deveco.common.grs.net.NetClient;
import com.huawei.deveco.common.grs.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * grs http request task
 *
 */
public class GrsTask implements Runnable, Callable<GrsBean> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrsTask.class);

    /**
     * One day in milliseconds (86,400,000). Used when max-age is missing, zero or negative, or
     * above the cap.
     */
    private static final int DEFAULT_EXPIRE_AGE = 24 * 60 * 60 * 1000;
    /**
     * Two days in milliseconds (172,800,000), the largest max-age accepted.
     */
    private static final long MAX_EXPIRE_AGE = 2 * 24 * 60 * 60 * 1000L;
    private static final String MAX_AGE_TAG = "max-age=";

    private final String countryCode;
    private final String[] grsUrls;
    private final NetClient netClient;
    private final Consumer<GrsBean> grsBeanConsumer;

    /**
     * create grs task
     *
     * @param countryCode country code
     */
    GrsTask(String countryCode, String[] grsUrls, NetClient netClient) {
        this(countryCode, grsUrls, netClient, null);
    }

    GrsTask(String countryCode, String[] grsUrls, NetClient netClient, Consumer<GrsBean> grsBeanConsumer) {
        this.countryCode = countryCode;
        this.grsUrls = grsUrls;
        this.netClient = netClient;
        this.grsBeanConsumer = grsBeanConsumer;
    }

    @Override
    public void run() {
        // Stays null if getGrsBean throws, so the consumer still runs in finally; AsyncGrs relies
        // on that to clear its running flag.
        GrsBean grsBean = null;
        try {
            grsBean = getGrsBean();
        } finally {
            if (grsBeanConsumer != null) {
                grsBeanConsumer.accept(grsBean);
            }
        }
    }

    @Override
    public GrsBean call() {
        return getGrsBean();
    }

    private GrsBean getGrsBean() {
        // set request time, and set to GrsBean
        long requestTime = System.currentTimeMillis();
        // The timestamp is taken before any request, so lastRequestTime marks when the attempt
        // started, whether it succeeds or not.
        GrsBean grsBean = createGrsBean(requestTime);
        if (grsUrls == null || grsUrls.length == 0) {
            return grsBean;
        }

        // On total failure the empty stamped bean is kept, so the result is never null.
        GrsBean requestedBean = requestGrsBean(requestTime);
        if (requestedBean != null) {
            grsBean = requestedBean;
        }
        return grsBean;
    }

    /**
     * request grs, if one request failed, try others
     *
     * @return the new GrsBean, if failed, return null
     */
    private GrsBean requestGrsBean(long requestTime) {
        for (String grsUrl : grsUrls) {
            // Empty entries are skipped, and a null entry is skipped as well, because
            // "".equals(null) is false.
            if (!"".equals(grsUrl)) {
                GrsBean grsBean = requestGrsBeanHelper(grsUrl, requestTime);
                if (grsBean != null) {
                    return grsBean;
                }
            }
        }
        return null;
    }

    /**
     * request a single request
     *
     * @return the new GrsBean, if failed, return null
     */
    private GrsBean requestGrsBeanHelper(String grsUrl, long requestTime) {
        // query grs
        String url = String.format(Locale.ENGLISH, "%s?issue_country=%s", grsUrl, countryCode);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "com.huawei.deveco.common-grs/0.1 (Windows;Linux;Mac) Deveco-grs/-1");

        HttpResult httpResult = netClient.get(url, headers);
        // Returning null here makes requestGrsBean move on to the next URL.
        if (httpResult == null ||
                httpResult.getStatusCode() != HttpURLConnection.HTTP_OK
                || StringUtil.isEmpty(httpResult.getResult())) {
            LOGGER.warn("query grs failed, net work error");
            return null;
        }

        GrsBean grsBean = createGrsBean(requestTime);

        try {
            // set expire to new grs
            grsBean.setExpireAge(getExpireAge(httpResult.getHeaders()));
            JSONObject jsonObject = JSONObject.parseObject(httpResult.getResult());
            String isSuccess = jsonObject.getString("isSuccess");
            // A value other than "1" is only logged; services are still parsed and the bean is
            // returned.
            if (!"1".equals(isSuccess)) {
                LOGGER.warn("query grs failed, status code is " + isSuccess);
            }

            parseServices(jsonObject.getJSONObject("services"), grsBean);
        } catch (RuntimeException e) {
            LOGGER.warn("query grs failed, invalid response");
            return null;
        }

        return grsBean;
    }

    /**
     * create a brand new grs bean, and set country code request time to it
     */
    private GrsBean createGrsBean(long requestTime) {
        GrsBean grsBean = new GrsBean();
        grsBean.setLastRequestTime(requestTime);
        grsBean.setCountryCode(countryCode);
        return grsBean;
    }

    /**
     * parse the response json, and get the url information
     *
     * @param servicesJson json message returned
     * @param grsBean grsbean
     */
    private void parseServices(JSONObject servicesJson, GrsBean grsBean) {
        if (servicesJson == null) {
            return;
        }
        // get services
        for (String serviceName : servicesJson.keySet()) {
            // A null or non-object value throws a RuntimeException, which requestGrsBeanHelper
            // catches.
            JSONObject subService = servicesJson.getJSONObject(serviceName);
            for (String key : subService.keySet()) {
                grsBean.addUrl(serviceName, key, subService.getString(key));
            }
        }
    }

    /**
     * get expire age from http response headers
     *
     * @param headers headers contains all http headers
     * @return expired age parsed
     */
    private long getExpireAge(Map<String, String> headers) {
        // If no max-age is found, it stays 0, and correctMaxAge turns that into one day.
        long expireAge = 0L;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("cache-control".equalsIgnoreCase(entry.getKey())) {
                String controlValue = entry.getValue().toLowerCase(Locale.ROOT);
                String[] controlValues = controlValue.split(",");
                for (String value : controlValues) {
                    // For example, "No-Cache, Max-Age=3600" is lowercased and split into
                    // "no-cache" and " max-age=3600". The second part splits on "=" to "3600",
                    // giving 3,600,000 ms. If several max-age values appear, the last one wins.
                    if (value.contains(MAX_AGE_TAG)) {
                        String[] maxAgeKeyValue = value.split("=");
                        expireAge = Integer.parseInt(maxAgeKeyValue[1]) * 1000L;
                    }
                }
            }
        }
        expireAge = correctMaxAge(expireAge);

        return expireAge;
    }

    private long correctMaxAge(long expireAge) {
        // For example, max-age=3600 is kept, while max-age=259200 (three days) or 0 falls back to
        // one day.
        if (expireAge <= 0 || expireAge > MAX_EXPIRE_AGE) {
            return DEFAULT_EXPIRE_AGE;
        }
        return expireAge;
    }
}
