package com.huawei.tools.image.net;

import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.image.domain.Progress;

import java.nio.file.Path;

/**
 * Implementations report failure through return values: doPost returns null and the download
 * methods return false.
 */
public interface NetClient {
    /**
     * Serializes obj to JSON with fastjson and sends it through the String overload, returning
     * that overload's result.
     */
    default String doPost(String url, Object obj, Progress progress) {
        return doPost(url, JSONObject.toJSONString(obj), progress);
    }

    /**
     * do http post request
     *
     * @param url   request url
     * @param param request params
     */
    String doPost(String url, String param, Progress progress);

    /**
     * download file
     *
     * @param url              download url
     * @param downloadLocation download target location
     * @param progress         task progress
     * @return task result
     */
    boolean download(String url, Path downloadLocation, Progress progress);

    /**
     * post download
     *
     * @param url              download url
     * @param param            request params
     * @param downloadLocation download target location
     * @param progress         task progress
     * @return task result
     */
    boolean postDownload(String url, String param, Path downloadLocation, Progress progress);
}
