/*
 * Reads a bundled JSON resource of device frame entries and turns each entry into a
 * DeviceBorderPoint. It also resets the static state kept by RemoteDeviceAction. getInstance
 * creates one instance on first use and returns it afterwards. getDeviceBorderPoints parses the
 * resource again on every call. clearCache nulls the tool window, display project, running device
 * and dialog, and clears the in-use flag.
 */
package com.huawei.ide.remotetest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.remotetest.action.RemoteDeviceAction;
import com.huawei.ide.remotetest.datamodel.DeviceBorderPoint;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * device manager
 *
 */
public class RemoteDevicesManager {
    private static final Logger LOG = Logger.getInstance(RemoteDevicesManager.class);
    
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static RemoteDevicesManager hiAISupportDevicesManager;
    /**
     * get instance
     *
     * @return RemoteDevicesManager
     */
    public static RemoteDevicesManager getInstance() {
        if (hiAISupportDevicesManager == null) {
            hiAISupportDevicesManager = new RemoteDevicesManager();
        }
        return hiAISupportDevicesManager;
    }

    /**
     * get devices borderpoint, read RemoteDevices.txt
     *
     * @return result list
     */
    public List<DeviceBorderPoint> getDeviceBorderPoints() {
        // The resource is looked up at the classpath root, and both streams are closed when the
        // block ends.
        try (InputStream inputStream = this.getClass().getResourceAsStream("/RemoteDevices.txt");
            StringWriter writer = new StringWriter()) {
            IOUtils.copy(inputStream, writer, StandardCharsets.UTF_8.name());
            final String models = writer.toString();
            // The text must be a top-level object whose "list" member is an array of device
            // entries.
            JSONObject modelOj = JSONObject.parseObject(models);
            List<DeviceBorderPoint> deviceBorderPoints = new ArrayList<>();
            JSONArray modelArray = modelOj.getJSONArray("list");
            for (int i = 0; i < modelArray.size(); i++) {
                JSONObject js = modelArray.getJSONObject(i);
                // Null array elements are skipped, so the result can be shorter than the array.
                if (js != null) {
                    DeviceBorderPoint deviceBorderPoint = new DeviceBorderPoint();
                    // For any absent string key, getString yields null on the bean.
                    deviceBorderPoint.setPhoneName(js.getString("phoneName"));
                    deviceBorderPoint.setPhoneModel(js.getString("phoneModel"));
                    deviceBorderPoint.setIconPath(js.getString("icon"));
                    deviceBorderPoint.setIconBgPath(js.getString("bgIcon"));
                    deviceBorderPoint.setIconBgReversePath(js.getString("bgReverseIcon"));
                    deviceBorderPoint.setIconBgReversePath2(js.getString("bgReverseIcon2"));
                    deviceBorderPoint.setIconBgReversePath3(js.getString("bgReverseIcon3"));
                    deviceBorderPoint.setIconZipPath(js.getString("iconDownloadUrl"));
                    // getIntValue yields 0 for an absent key, so a missing border or bounds value
                    // becomes zero.
                    deviceBorderPoint.setBorderLeft(js.getIntValue("borderLeft"));
                    deviceBorderPoint.setBorderRight(js.getIntValue("borderRight"));
                    deviceBorderPoint.setBorderTop(js.getIntValue("borderTop"));
                    deviceBorderPoint.setBorderBottom(js.getIntValue("borderBottom"));
                    deviceBorderPoint.setBoundsX(js.getIntValue("boundsX"));
                    deviceBorderPoint.setBoundsY(js.getIntValue("boundsY"));
                    deviceBorderPoints.add(deviceBorderPoint);
                }
            }
            return deviceBorderPoints;
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * clearCache
     */
    public void clearCache() {
        // The project-close handler and actionPerformed read these same static fields, so after
        // this call they see no window, project, device or dialog, and no phone in use.
        RemoteDeviceAction.setDeviceToolWindow(null);
        RemoteDeviceAction.setDisplayProject(null);
        RemoteDeviceAction.setPhoneUsing(false);
        RemoteDeviceAction.setDevice(null);
        RemoteDeviceAction.setHiAIDialog(null);
    }
}
