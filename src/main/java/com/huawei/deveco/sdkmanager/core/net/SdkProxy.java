package com.huawei.deveco.sdkmanager.core.net;

import java.util.List;

/**
 * Proxies are chosen per request URL rather than from one fixed setting.
 */
public interface SdkProxy {

  /**
   * Get available proxies for request
   * @param url url
   * @return proxies
   */
  List<ProxyInfo> getProxies(String url);
}
