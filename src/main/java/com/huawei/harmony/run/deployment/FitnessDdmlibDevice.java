/*
 * Presents a device known only by name through the ddmlib IDevice interface, with no connection
 * behind it. Every method other than getName returns a fixed value: null, false, zero, an empty
 * array, a constant serial or the ONLINE state, and every void method returns without doing
 * anything. Nothing is sent to any device, no receiver is called and none of the declared
 * exceptions is thrown.
 */
package com.huawei.harmony.run.deployment;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.FileListingService;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.InstallReceiver;
import com.android.ddmlib.RawImage;
import com.android.ddmlib.ScreenRecorderOptions;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.SyncService;
import com.android.ddmlib.TimeoutException;
import com.android.ddmlib.log.LogReceiver;
import com.android.sdklib.AndroidVersion;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FitnessDdmlibDevice implements IDevice {
  /**
   * The only per-instance state; set once and returned by getName.
   */
  private String myName;

  public FitnessDdmlibDevice(String name) {
    this.myName = name;
  }

  @Override
  public String getSerialNumber() {
    // Every instance reports this same serial, so serial-based lookups cannot tell two instances
    // apart.
    return "fitness-serial-number";
  }

  @Override
  public String getAvdName() {
    // A null AVD name together with isEmulator returning false means DeviceEntityListModel never
    // counts this device as a running AVD.
    return null;
  }

  public DeviceState getState() {
    // getState gives ONLINE regardless of any connection.
    return DeviceState.ONLINE;
  }

  public Map<String, String> getProperties() {
    // Callers get null rather than an empty map and must check for it before iterating.
    return null;
  }

  public int getPropertyCount() {
    return 0;
  }

  public String getProperty(String name) {
    return null;
  }

  public boolean arePropertiesSet() {
    return false;
  }

  public String getPropertySync(String name) {
    return null;
  }

  public String getPropertyCacheOrSync(String name) {
    return null;
  }

  public boolean supportsFeature(Feature feature) {
    // No feature is ever reported as supported.
    return false;
  }

  public boolean supportsFeature(HardwareFeature feature) {
    return false;
  }

  public String getMountPoint(String name) {
    return null;
  }

  @Override
  public boolean isOnline() {
    return false;
  }

  @Override
  public boolean isEmulator() {
    return false;
  }

  public boolean isOffline() {
    return false;
  }

  public boolean isBootLoader() {
    return false;
  }

  public boolean hasClients() {
    return false;
  }

  @Override
  public Client[] getClients() {
    // An empty array, unlike getClient which gives null, so loops over clients run zero times.
    return new Client[0];
  }

  @Override
  public Client getClient(String applicationName) {
    return null;
  }

  /**
   * The sync and file listing services are null, so callers must handle a missing service.
   */
  public SyncService getSyncService() {
    return null;
  }

  public FileListingService getFileListingService() {
    return null;
  }

  public RawImage getScreenshot() {
    return null;
  }

  public RawImage getScreenshot(long timeout, TimeUnit unit) {
    return null;
  }

  public void startScreenRecorder(String remoteFilePath, ScreenRecorderOptions options,
      IShellOutputReceiver receiver) {
    return;
  }

  public void executeShellCommand(String command, IShellOutputReceiver receiver,
      int maxTimeToOutputResponse)
      throws TimeoutException, AdbCommandRejectedException, ShellCommandUnresponsiveException,
      IOException {
    // Shell commands are ignored: the receiver gets no output and nothing is thrown, so callers
    // see an empty result.
    return;
  }

  @Override
  public void executeShellCommand(String command, IShellOutputReceiver receiver)
      throws TimeoutException, AdbCommandRejectedException, ShellCommandUnresponsiveException,
      IOException {
    return;
  }

  public void runEventLogService(LogReceiver receiver) {
    return;
  }

  public void runLogService(String logname, LogReceiver receiver) {
    return;
  }

  public void createForward(int localPort, int remotePort) {
    return;
  }

  public void createForward(int localPort, String remoteSocketName,
      DeviceUnixSocketNamespace namespace) {
    return;
  }

  public void removeForward(int localPort, int remotePort) {
    return;
  }

  public void removeForward(int localPort, String remoteSocketName,
      DeviceUnixSocketNamespace namespace) {
    return;
  }

  public String getClientName(int pid) {
    return null;
  }

  @Override
  public void pushFile(String local, String remote) {
    // File transfers in both directions do nothing and report no error.
    return;
  }

  public void pullFile(String remote, String local) {
    return;
  }

  public void installPackage(String packageFilePath, boolean reinstall, String... extraArgs) {
    // Every install overload returns without installing or throwing, so an install appears to
    // succeed.
    return;
  }

  public void installPackage(String packageFilePath, boolean reinstall, InstallReceiver receiver,
      String... extraArgs) {
    return;
  }

  public void installPackage(String packageFilePath, boolean reinstall, InstallReceiver receiver,
      long maxTimeout, long maxTimeToOutputResponse, TimeUnit maxTimeUnits, String... extraArgs) {
    return;
  }

  public void installPackages(List<File> apks, boolean reinstall, List<String> installOptions,
      long timeout, TimeUnit timeoutUnit) {
    return;
  }

  public String syncPackageToDevice(String localFilePath) {
    return null;
  }

  public void installRemotePackage(String remoteFilePath, boolean reinstall, String... extraArgs) {
    return;
  }

  public void installRemotePackage(String remoteFilePath, boolean reinstall,
      InstallReceiver receiver, String... extraArgs) {
    return;
  }

  public void installRemotePackage(String remoteFilePath, boolean reinstall,
      InstallReceiver receiver, long maxTimeout, long maxTimeToOutputResponse,
      TimeUnit maxTimeUnits, String... extraArgs) {
    return;
  }

  public void removeRemotePackage(String remoteFilePath) {
    return;
  }

  public String uninstallPackage(String packageName) {
    return null;
  }

  public void reboot(String into) {
    return;
  }

  public boolean root() {
    // Root is never granted nor reported.
    return false;
  }

  public boolean isRoot() {
    return false;
  }

  public Integer getBatteryLevel() {
    // Battery level is unknown: both level getters give null and the Future getters give a null
    // Future, not a completed one.
    return null;
  }

  public Integer getBatteryLevel(long freshnessMs) {
    return null;
  }

  public Future<Integer> getBattery() {
    return null;
  }

  public Future<Integer> getBattery(long freshnessTime, TimeUnit timeUnit) {
    return null;
  }

  public List<String> getAbis() {
    return null;
  }

  /**
   * Density 0 and null ABIs, language and region leave no display or ABI data to read.
   */
  public int getDensity() {
    return 0;
  }

  public String getLanguage() {
    return null;
  }

  public String getRegion() {
    return null;
  }

  @Override
  public AndroidVersion getVersion() {
    // The version is null, so any caller comparing API levels must handle it.
    return null;
  }

  @Override
  public String getName() {
    // The only value taken from the constructor.
    return myName;
  }

  public void executeShellCommand(String command, IShellOutputReceiver receiver,
      long maxTimeToOutputResponse,
      TimeUnit maxTimeUnits) throws TimeoutException, AdbCommandRejectedException,
      ShellCommandUnresponsiveException, IOException {
    return;
  }

  @Override
  public void executeShellCommand(String command, IShellOutputReceiver receiver, long maxTimeout,
      long maxTimeToOutputResponse, TimeUnit maxTimeUnits)
      throws TimeoutException, AdbCommandRejectedException, ShellCommandUnresponsiveException,
      IOException {
    // Like the other shell overloads, returns at once.
    return;
  }

  public Future<String> getSystemProperty(String name) {
    // Returns a null Future rather than one holding a null value.
    return null;
  }
}
