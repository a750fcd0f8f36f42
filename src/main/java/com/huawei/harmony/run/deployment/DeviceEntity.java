/*
 * Holds one device, connected or launchable, for the deploy dialog; instances come only from
 * build, which takes a non-null device although the getter stays nullable.
 */
package com.huawei.harmony.run.deployment;

import com.android.tools.idea.run.AndroidDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeviceEntity {

  private final AndroidDevice myAndroidDevice;

  private DeviceEntity(@Nullable AndroidDevice androidDevice) {
    myAndroidDevice = androidDevice;
  }

  @Nullable
  public AndroidDevice getAndroidDevice() {
    return myAndroidDevice;
  }

  public static DeviceEntity build(@NotNull AndroidDevice device) {
    return new DeviceEntity(device);
  }
}
