/*
 * Carries either plain device futures or router device futures, chosen by which constructor runs;
 * the flag tells callers which getter holds the value, while the other getter returns null.
 */
package com.huawei.harmony.run.deployment;

import com.android.tools.idea.run.DeviceFutures;

/**
 * A wrapper class of {@link DeviceFutures} and {@link RouterDeviceFutures}
 */
public class DeviceFuturesWrapper {

  private DeviceFutures myDeviceFutures;

  private RouterDeviceFutures myRouterDeviceFutures;

  /**
   * Fixed at construction, since there are no setters.
   */
  private boolean isRouterDevice;

  public DeviceFuturesWrapper(DeviceFutures deviceFutures) {
    this.myDeviceFutures = deviceFutures;
    this.isRouterDevice = false;
  }

  public DeviceFuturesWrapper(RouterDeviceFutures deviceFutures) {
    this.myRouterDeviceFutures = deviceFutures;
    this.isRouterDevice = true;
  }

  public DeviceFutures getDeviceFutures() {
    return myDeviceFutures;
  }

  public RouterDeviceFutures getRouterDeviceFutures() {
    return myRouterDeviceFutures;
  }

  public boolean isRouterDevice() {
    return isRouterDevice;
  }
}
