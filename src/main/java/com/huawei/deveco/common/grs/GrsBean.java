package com.huawei.deveco.common.grs;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs one GRS answer gave, by service name and key, with the country they were asked for,
 * the time of the request and how long the answer stays fresh (milliseconds). It is saved as the
 * JSON cache file, so its properties keep bean getters and setters.
 */
public class GrsBean {
    private String countryCode;
    private long lastRequestTime;
    private long expireAge;
    private Map<String, Map<String, String>> services = new HashMap<>();

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public long getExpireAge() {
        return expireAge;
    }

    public void setExpireAge(long expireAge) {
        this.expireAge = expireAge;
    }

    public Map<String, Map<String, String>> getServices() {
        return services;
    }

    public void setServices(Map<String, Map<String, String>> services) {
        this.services = services == null ? new HashMap<>() : services;
    }

    /**
     * Returns "" when the service or key is unknown.
     */
    public String getUrl(String serviceName, String key) {
        Map<String, String> urls = services.get(serviceName);
        String url = urls == null ? null : urls.get(key);
        return url == null ? "" : url;
    }

    public void addUrl(String serviceName, String key, String url) {
        services.computeIfAbsent(serviceName, name -> new HashMap<>()).put(key, url);
    }
}
