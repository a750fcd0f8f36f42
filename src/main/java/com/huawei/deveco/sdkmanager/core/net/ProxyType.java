package com.huawei.deveco.sdkmanager.core.net;

/**
 * DIRECT is the type of NO_PROXY, which has no host or port.
 */
public enum ProxyType {
  /**
   * No proxy type.
   */
  DIRECT,
  /**
   * http proxy type.
   */
  HTTP,
  /**
   * SOCKS proxy type.
   */
  SOCKS
}
