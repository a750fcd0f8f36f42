/*
 * Static maps from a config.json canonical path to its last synced and last seen device types.
 */
package com.huawei.deveco.res.notification;

import java.util.HashMap;
import java.util.HashSet;

public class DeviceTypeManager {
    public static HashMap<String, HashSet<String>> configJsonFile2LastSyncDeviceTypes = new HashMap<>();
    public static HashMap<String, HashSet<String>> configJsonFile2LastDeviceTypes = new HashMap<>();
}
