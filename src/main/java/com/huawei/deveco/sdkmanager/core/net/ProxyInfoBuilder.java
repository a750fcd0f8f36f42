/*
 * Builds ProxyInfo values: the type is fixed at construction, the other fields are set by chained
 * calls, and build checks them before making a SimpleProxyInfo. NO_PROXY is created directly and
 * skips these checks, so its host is null.
 */
package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;

public class ProxyInfoBuilder {

  /**
   * No proxy information.
   */
  public static final ProxyInfo NO_PROXY = new SimpleProxyInfo(ProxyType.DIRECT, null, 0, null,
      null);
  private final ProxyType proxyType;
  private String host;
  private int port;
  private String account;
  private char[] password;

  public ProxyInfoBuilder(ProxyType type) {
    this.proxyType = type;
  }

  public ProxyInfoBuilder host(String hostParam) {
    this.host = hostParam;
    return this;
  }

  public ProxyInfoBuilder port(int portParam) {
    this.port = portParam;
    return this;
  }

  public ProxyInfoBuilder account(String account) {
    this.account = account;
    return this;
  }

  public ProxyInfoBuilder password(char[] password) {
    // Copies the array, so later changes to the caller's array do not reach the built info.
    this.password = new char[password.length];
    System.arraycopy(password, 0, this.password, 0, password.length);
    return this;
  }

  public ProxyInfo build() {
    checkParameter();
    return new SimpleProxyInfo(proxyType, host, port, account, password);
  }

  /**
   * A port of 0 passes, and account and password are not checked and may stay null.
   */
  private void checkParameter() {
    if (proxyType == null) {
      throw new IllegalArgumentException("ProxyType should not be null.");
    }
    if (StringUtil.isEmpty(host)) {
      throw new IllegalArgumentException("Host should not be empty.");
    }
    if (port < 0) {
      throw new IllegalArgumentException("Port should greater than 0.");
    }
  }
}
