package com.huawei.deveco.sdkmanager.core.net;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

/** NetClient. */
public interface NetClient {

  /**
   * Do a post request.
   *
   * @param url post url
   * @param params params
   * @return result
   */
  default String doPost(String url, Object params, Progress progress) {
    // A String held in an Object variable lands here and is JSON-encoded again as a quoted
    // literal. Pass it typed as String to send it as the raw body.
    return doPost(url, Collections.emptyMap(), JSONObject.toJSONString(params), progress);
  }

  /**
   * Do a post request.
   *
   * @param url post url
   * @param params json params
   * @return response
   */
  default String doPost(String url, String params, Progress progress) {
    // Sends no headers; the shared empty map is immutable.
    return doPost(url, Collections.emptyMap(), params, progress);
  }

  /**
   * Do a post request with headers and parameters.
   *
   * @param url request url
   * @param headers request headers
   * @param params request params
   * @return response
   */
  default String doPost(
      String url, Map<String, String> headers, Object params, Progress progress) {
    // Every default overload funnels into the four-argument String form, which implementors must
    // provide.
    return doPost(url, headers, JSONObject.toJSONString(params), progress);
  }

  /**
   * Do a post request with headers and parameters.
   *
   * @param url request url
   * @param headers request headers
   * @param params request params
   * @return response
   */
  String doPost(String url, Map<String, String> headers, String params, Progress progress);

  /**
   * Do a download request.
   *
   * @param url download url
   * @param downloadLocation output path
   * @param progress progress
   * @return true if success
   */
  boolean download(String url, Path downloadLocation, Progress progress);

  /**
   * Do a post request and downloading it.
   *
   * @param url download url
   * @param params http params
   * @param downloadLocation output path
   * @param progress progress
   * @return true if success
   */
  boolean postDownload(String url, String params, Path downloadLocation, Progress progress);
}
