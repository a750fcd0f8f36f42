/*
 * Builds an immutable list of device entries from connected devices and known AVDs. Connected
 * devices are wrapped together with the AVD list, and any AVD whose name matches a running
 * emulator is left out of the launchable set so it does not appear twice. Both lists are sorted
 * with the same comparator, and the result places all connected entries before all launchable
 * ones.
 */
package com.huawei.harmony.run.deployment;

import com.android.ddmlib.IDevice;
import com.android.sdklib.internal.avd.AvdInfo;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.AndroidDeviceComparator;
import com.android.tools.idea.run.ConnectedAndroidDevice;
import com.android.tools.idea.run.LaunchableAndroidDevice;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DeviceEntityListModel {

  private final ImmutableList<DeviceEntity> myDevice;

  public DeviceEntityListModel(@NotNull List<IDevice> connectedDevices,
      @NotNull List<AvdInfo> avds) {
    final List<AndroidDevice> connected = wrapConnectedDevices(connectedDevices, avds);
    final List<AndroidDevice> launchAble =
        getLaunchAbleDevices(avds, getRunningAvds(connectedDevices));
    myDevice = buildEntity(connected, launchAble);
  }

  @NotNull
  private static List<AndroidDevice> wrapConnectedDevices(
      @NotNull List<IDevice> connectedDevices,
      @NotNull List<AvdInfo> avdInfos) {
    // Null input gives an empty list despite the annotation.
    if (connectedDevices == null) {
      return new ArrayList<>();
    }
    final List<AndroidDevice> devices = new ArrayList<>(connectedDevices.size());
    for (IDevice device : connectedDevices) {
      devices.add(new ConnectedAndroidDevice(device, avdInfos));
    }
    return devices;
  }

  @NotNull
  private static List<AndroidDevice> getLaunchAbleDevices(@NotNull List<AvdInfo> avds,
      @NotNull Set<String> runningAvds) {
    final List<AndroidDevice> launchAble = new ArrayList<>();
    if (avds == null) {
      return launchAble;
    }
    for (AvdInfo avdInfo : avds) {
      // Example: with AVDs A and B and emulator A running, only B becomes launchable.
      if (runningAvds.contains(avdInfo.getName())) {
        continue;
      }
      launchAble.add(new LaunchableAndroidDevice(avdInfo));
    }
    return launchAble;
  }

  @NotNull
  private static Set<String> getRunningAvds(@NotNull List<IDevice> connectedDevices) {
    if (connectedDevices == null) {
      return Collections.emptySet();
    }
    Set<String> runningAvdNames = new HashSet<>();
    for (IDevice device : connectedDevices) {
      // Physical devices and emulators without an AVD name never suppress an AVD.
      if (device.isEmulator()) {
        String avdName = device.getAvdName();
        if (avdName != null) {
          runningAvdNames.add(avdName);
        }
      }
    }
    return runningAvdNames;
  }

  @NotNull
  private static ImmutableList<DeviceEntity> buildEntity(@NotNull List<AndroidDevice> connected,
      @NotNull List<AndroidDevice> launchAble) {
    final ImmutableList.Builder<DeviceEntity> entries = ImmutableList.builder();
    // If either list is null no entries are built, even when the other one is non-empty.
    if (connected == null || launchAble == null) {
      return entries.build();
    }
    final AndroidDeviceComparator comparator = new AndroidDeviceComparator();
    // Sorting happens in place, so the caller's lists are reordered.
    Collections.sort(connected, comparator);
    Collections.sort(launchAble, comparator);
    if (!connected.isEmpty()) {
      for (AndroidDevice device : connected) {
        entries.add(DeviceEntity.build(device));
      }
    }
    if (!launchAble.isEmpty()) {
      for (AndroidDevice device : launchAble) {
        entries.add(DeviceEntity.build(device));
      }
    }
    return entries.build();
  }

  @NotNull
  public List<DeviceEntity> getItems() {
    // Returns the list built once in the constructor; it cannot be modified and does not follow
    // later device changes.
    return myDevice;
  }
}
