/*
 * Holds proxy settings exactly as given to the constructor and returns them unchanged;
 * ProxyInfoBuilder creates instances after checking the type, host and port.
 */
package com.huawei.deveco.sdkmanager.core.net;

class SimpleProxyInfo implements ProxyInfo {

  private ProxyType proxyType;

  private String host;

  private int port;

  private String account;

  private char[] password;

  /**
   * Stores the password array as passed, and getPassword returns that same array.
   */
  SimpleProxyInfo(ProxyType proxyType,
      String host, int port,
      String account, char[] password) {
    this.proxyType = proxyType;
    this.host = host;
    this.port = port;
    this.account = account;
    this.password = password;
  }

  @Override
  public ProxyType type() {
    return proxyType;
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public String getAccount() {
    return account;
  }

  @Override
  public char[] getPassword() {
    return password;
  }
}
