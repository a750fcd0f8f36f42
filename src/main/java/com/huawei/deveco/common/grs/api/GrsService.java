package com.huawei.deveco.common.grs.api;

public interface GrsService {
    /**
     * Get entrance URL
     *
     * @param service Service name, such as appgallery
     * @param path    Service path
     * @return Entrance URL
     */
    default String getUrl(String service, String path) {
        // Defaults the area to the JVM's user.country property. When that property is unset, null
        // is passed as the area.
        return getUrl(service, path, System.getProperty("user.country"));
    }

    /**
     * Get entrance URL
     *
     * @param service Service name, such as appgallery
     * @param path    Service path
     * @param area    Service area, which is usually valued to "user.country".
     * @return Entrance URL
     */
    String getUrl(String service, String path, String area);
}
