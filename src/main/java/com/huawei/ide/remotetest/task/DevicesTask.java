/*
 * Runs a cancellable modal task that asks the remote service for emulated device models, turns the
 * JSON reply into Device objects and hands the list to two listeners. run stores the indicator,
 * signals requestStart and calls httpGetDevices. That method posts the paging and form filter and,
 * on success, parses the body through dealData, getDeviceDataList and getAreaIds. On a
 * token-invalid status it goes to refreshAt, which refreshes the token and calls httpGetDevices
 * again, with mTimes shared across these calls to bound the retries. On the failure paths the
 * result listener still gets an empty list before the request listener hears of the failure.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.listener.DeviceRequestListener;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DevicesTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(DevicesTask.class);
    private static final int MAX_TRY_TIMES = 3;
    /**
     * Starts at 1 for the first request and grows by one with each token refresh. With
     * MAX_TRY_TIMES of 3, the first two token-invalid replies trigger a refresh and retry, and a
     * third ends the task.
     */
    private int mTimes = 1;
    private Project mProject;
    private HttpRequestListener mListener;
    /**
     * Null until run stores the indicator; checkCancel reads it.
     */
    private ProgressIndicator progressIndicator;
    private DeviceRequestListener mResultListener;

    public DevicesTask(@Nullable Project project, HttpRequestListener listener, DeviceRequestListener deviceRequestListener) {
        // The true argument lets the user cancel the modal task.
        super(project, "Request Devices...", true);
        mListener = listener;
        mResultListener = deviceRequestListener;
        mProject = project;
    }

    private void httpGetDevices() {
        CloseableHttpResponse closeableHttpResponse = null;
        List<Device> deviceList = new ArrayList<>();
        try {
            Map<String, Object> params = new HashMap<>();
            // One request asks for page 0 with up to 1000 models, restricted to emulated devices.
            params.put("pageSize", "1000");
            params.put("pageNum", "0");
            params.put("deviceForm", "EMULATED");
            String url = RemoteTestVideoAPI.getGrsUrl("/device/v4/models");
            closeableHttpResponse =
                    HttpClient.getInstance()
                            .doPost(url, HttpHeader.getInstance().getHeaders(), params,
                            HttpClient.getInstance().getRequestConfig(false, url));
            if (closeableHttpResponse != null) {
                int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
                LOG.info(FormatUtil.formatString("get devices responseCode = {}", responseCode));
                if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
                    String json = HttpClient.getInstance().getString(closeableHttpResponse);
                    deviceList = dealData(json);
                    // Both listeners get the same parsed list, and the result listener is told
                    // first.
                    mResultListener.onResult(deviceList);
                    mListener.requestSucceed(deviceList);
                } else if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
                    // No listener is notified here; refreshAt either retries, which notifies
                    // through the nested call, or reports the failure itself.
                    refreshAt();
                } else {
                    requestFail(deviceList, responseCode);
                }
            } else {
                LOG.info("get device error");
                mResultListener.onResult(deviceList);
                mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETDEVICES_FAILED"), 0);
            }
        } catch (IOException | JSONException e) {
            mResultListener.onResult(deviceList);
            mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETDEVICES_FAILED"), 0);
            LOG.warn(e.getMessage());
        } finally {
            // Runs on every path. After a refresh the nested call closes its own response, and
            // this one is closed once that call returns.
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
    }

    /**
     * The real HTTP status goes to the request listener, which sets it apart from the 0 used for a
     * missing response, a read or parse error, or exhausted retries.
     */
    private void requestFail(List<Device> deviceList, int responseCode) {
        LOG.info(FormatUtil.formatString("Get devices failed, http response code is:{}", responseCode));
        ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                "get device refresh_token failed, http response code is " + responseCode, false);
        mResultListener.onResult(deviceList);
        mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETDEVICES_FAILED"), responseCode);
    }

    /**
     * Example: a first token-invalid reply moves mTimes from 1 to 2 and retries, a second moves it
     * to 3 and retries, and a third fails the 3 < 3 test and reports an empty list.
     */
    private void refreshAt() {
        if (mTimes < MAX_TRY_TIMES) {
            mTimes++;
            RefreshTokenService.getInstance().refresh(mProject);
            httpGetDevices();
        } else {
            mResultListener.onResult(new ArrayList<>());
            mListener.requestFailed("get devices failed : error accessToken!", 0);
        }
    }

    /**
     * Returns an empty list when data is absent or not an object, or when content is absent or not
     * an array. A body that does not parse to a JSON object throws a JSONException, which
     * httpGetDevices reports as a failure.
     */
    private List<Device> dealData(String json) {
        List<Device> deviceList = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            throw new JSONException("empty devices response");
        }
        Object dataObj = jsonObject.get("data");
        if (dataObj != null) {
            if (dataObj instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) dataObj;
                Object arrayObj = jsonObj.get("content");
                if (arrayObj != null) {
                    if (arrayObj instanceof JSONArray) {
                        JSONArray deviceArray = (JSONArray) arrayObj;
                        deviceList = getDeviceDataList(deviceArray);
                    }
                }
            }
        }
        return deviceList;
    }

    /**
     * Array elements that are not JSON objects are skipped. Missing string fields come back from
     * fastjson as null and are passed to the Device as null.
     */
    private List<Device> getDeviceDataList(JSONArray deviceArray) {
        List<Device> devicesList = new ArrayList<>();
        for (Object device : deviceArray) {
            if (device instanceof JSONObject) {
                JSONObject deviceObject = (JSONObject) device;
                String phoneName = deviceObject.getString("phoneName");
                String xres = deviceObject.getString("xres");
                String yres = deviceObject.getString("yres");
                String emuiVersion = deviceObject.getString("emui");
                // Fall back to a default version when harmonySdk is missing
                String harmonyVersion = "";
                if (deviceObject.getString("harmonySdk") == null || deviceObject.getString("harmonySdk").isEmpty()) {
                    harmonyVersion = "3";
                } else {
                    harmonyVersion = deviceObject.getString("harmonySdk");
                }
                String series = deviceObject.getString("series");
                List<String> areaIds = getAreaIds(deviceObject);
                Device deviceParams = new Device(phoneName, xres, yres, emuiVersion, series, harmonyVersion);
                deviceParams.setSn(deviceObject.getString("sn"));
                deviceParams.setTag(deviceObject.getString("tag"));
                deviceParams.setModel(deviceObject.getString("model"));
                deviceParams.setDeviceForm(deviceObject.getString("deviceForm"));
                deviceParams.setHardware(deviceObject.getString("hardware"));
                deviceParams.setValid(deviceObject.getInteger("valid"));
                deviceParams.setDeviceType(deviceObject.getString("deviceType"));
                deviceParams.setAreaIds(areaIds);

                devicesList.add(deviceParams);
            }
        }
        return devicesList;
    }

    /**
     * Collects the id of each entry in the device's areas array, in array order. An absent or
     * empty array gives an empty list.
     */
    private List<String> getAreaIds(JSONObject deviceObject) {
        List<String> areaIds = new ArrayList<>();
        if (deviceObject == null) {
            return areaIds;
        }
        JSONArray areaArray = deviceObject.getJSONArray("areas");
        if (areaArray == null || areaArray.isEmpty()) {
            return areaIds;
        }
        for (int i = 0; i < areaArray.size(); i++) {
            JSONObject areaObject = areaArray.getJSONObject(i);
            areaIds.add(areaObject.getString("id"));
        }
        return areaIds;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
        mListener.requestStart();
        httpGetDevices();
    }

    /**
     * Turns the platform's cancellation exception into a boolean and stops the indicator when the
     * task was cancelled.
     */
    private boolean checkCancel() {
        try {
            progressIndicator.checkCanceled();
            return false;
        } catch (ProcessCanceledException processCanceledException) {
            progressIndicator.stop();
            return true;
        }
    }
}
