package com.huawei.deveco.sdkmanager.core.net;

/**
 * Read-only view of one proxy setting. The password is a char array, which a caller can overwrite
 * after use.
 */
public interface ProxyInfo {
  /**
   * get the proxy type
   *
   * @return the proxy type
   */
  ProxyType type();

  /**
   * get the proxy host
   *
   * @return the proxy host
   */
  String getHost();

  /**
   * get the proxy port
   *
   * @return the proxy port
   */
  int getPort();

  /**
   * get the proxy account id
   *
   * @return the proxy account id
   */
  String getAccount();

  /**
   * get the proxy account password
   *
   * @return the proxy account password
   */
  char[] getPassword();
}
