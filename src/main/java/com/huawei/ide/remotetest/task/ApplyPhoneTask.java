/*
 * Applies for a remote phone from the device service and, on success, opens that phone's screen
 * stream and then its hdc stream. run stores the progress indicator and calls
 * requestDistributionDevice, which posts the chosen device's attributes. parseResponse,
 * dealErrorCode and dealData check the reply, and every failure is reported through the
 * DeviceToShowListener. A good reply fills mDeviceMessage, which connectScreen,
 * connectScreenWebSocket and connectHdcWebSocket all read. Each socket URL needs a token from
 * RefreshTokenTask, and the hdc socket is only opened after the screen socket has started.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.deveco.common.trace.KitCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.action.RemoteDeviceAction;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.datamodel.DistinctDevice;
import com.huawei.ide.remotetest.listener.DeviceToShowListener;
import com.huawei.ide.remotetest.proxy.HdcProxy;
import com.huawei.ide.remotetest.proxy.ScreenProxy;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.huawei.ide.remotetest.util.TimeSyncTool;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.huawei.ide.remotetest.util.thread.DefaultThreadPool;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.NotNull;

/**
 * 申请远程手机
 *
 */
public class ApplyPhoneTask extends Task.Modal {
    /**
     * With mTimes starting at 1, this allows exactly one repeat of the apply request after a token
     * rejection.
     */
    private static final int MAX_TRY_TIMES = 2;

    private static final Logger LOG = Logger.getInstance(ApplyPhoneTask.class);

    /**
     * Only a caller-supplied sleepTimestamps in the range 0 to 7999 triggers the 2-second pause
     * before applying.
     */
    private static final long TIMEER_INTERVAL = 8000;

    /**
     * Sent as the res query parameter of the screen socket URL.
     */
    private static final String DEFAULT_DEVICE_RES = "540";

    /**
     * Apply attempts made so far; it is compared with MAX_TRY_TIMES in dealErrorCode.
     */
    private int mTimes = 1;

    /**
     * Set from the reply's historyId only when that value is a String. It is passed to successed
     * and used to release the device when the screen proxy reports a result.
     */
    private String mHistoryId;

    private Project mProject;

    /**
     * The reply's data object, holding leftTime, historyId, clientUrl and clientAdbUrl. It stays
     * null when the reply had no data, and parseResponse treats that as a failed apply.
     */
    private JSONObject mDeviceMessage;

    private DeviceToShowListener mListener;

    private HdcProxy.OnBindHdcListener onBindHdcListener;

    /**
     * Assigned in run before requestDistributionDevice is called, which needs it because
     * parseResponse and the pre-request check dereference it.
     */
    private ProgressIndicator progressIndicator;

    private Device device;

    /**
     * Example: 3000 lies in the range and causes a 2000 ms sleep, while -1 or 9000 skip the sleep.
     */
    private long sleepTimestamps;

    private String mScreenRes = DEFAULT_DEVICE_RES;

    private WebSocketCloseObserver webSocketCloseObserver;

    /**
     * reset, beforeRequest and afterRequest bracket the apply call, and connectScreen later hands
     * the reply's leftTime to setResponseTime.
     */
    private final TimeSyncTool myTimeSyncTool;

    public ApplyPhoneTask(Project project, DeviceToShowListener listener, HdcProxy.OnBindHdcListener hdcListener,
                          Device phoneDevice, long timerTimestamp,
                          WebSocketCloseObserver webSocketObserver,
                          TimeSyncTool timeSyncTool) {
        // The false argument makes the modal task non-cancellable from its dialog.
        super(project, RemoteMessageBundle.message("REMOTE_PHONE_APPLY"), false);
        mListener = listener;
        mProject = project;
        device = phoneDevice;
        onBindHdcListener = hdcListener;
        sleepTimestamps = timerTimestamp;
        webSocketCloseObserver = webSocketObserver;
        myTimeSyncTool = timeSyncTool;
    }

    // 选择可使用的手机
    private boolean requestDistributionDevice() {
        myTimeSyncTool.reset();
        long applyStartTime = System.currentTimeMillis();
        mListener.start();
        LOG.info(FormatUtil.formatString("The time internal is : {}", sleepTimestamps));
        // Example: a value of 7999 sleeps, but 8000 does not.
        if (sleepTimestamps >= 0 && sleepTimestamps < TIMEER_INTERVAL) {
            CommonUtils.threadSleep(2000);
        }
        // Checked after the optional sleep so that a cancel during the pause skips the network
        // call.
        if (progressIndicator.isCanceled()) {
            return false;
        }
        // The device is recorded as the one in use before the request is sent, whatever the
        // request's outcome.
        saveUsePhone(device);
        CloseableHttpResponse closeableHttpResponse = null;
        boolean isApplySucceed = false;
        try {
            myTimeSyncTool.beforeRequest();
            final String url = RemoteTestVideoAPI.getGrsUrl("/device/v4/apply");
            closeableHttpResponse = HttpClient.getInstance().doPost(url, HttpHeader.getInstance().getHeaders(),
                    getPostParams(device), HttpClient.getInstance().getRequestConfig(false, url));
            myTimeSyncTool.afterRequest();
            // traceData calls parseResponse, so its return value is the final apply result.
            isApplySucceed = traceData(applyStartTime, closeableHttpResponse);
        } catch (IOException e) {
            // The listener is told of the network failure only while the applying flag is still
            // set, and the flag is cleared at the same time.
            if (RemoteDeviceAction.isPhoneApplying()) {
                RemoteDeviceAction.setPhoneApplying(false);
                mListener.failed(e.getMessage(), ErrorMessage.ERROR_NETWORK);
            }
            LOG.warn(FormatUtil.formatString("apply device error : {}", e.getMessage()));
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR, e.getMessage(), true);
        } finally {
            // Clears the flag on every exit path, including success and a cancel found in
            // parseResponse.
            if (RemoteDeviceAction.isPhoneApplying()) {
                RemoteDeviceAction.setPhoneApplying(false);
            }
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
        return isApplySucceed;
    }

    /**
     * Parses the reply through parseResponse and then sends an emulatorApplyComplete trace. The
     * end timestamp doubles as applyId, and applyTime is the elapsed time, e.g. start 1000 and end
     * 1350 give "350ms". Device fields are added only when non-null, and errorMessage is added
     * when the apply failed.
     */
    private boolean traceData(long applyStartTime, CloseableHttpResponse closeableHttpResponse) {
        long applyEndTime = System.currentTimeMillis();
        boolean isApplySucceed = parseResponse(closeableHttpResponse);
        JSONObject details = new JSONObject();
        details.put("result", "success");
        details.put("applyId", applyEndTime);
        if (device != null) {
            if (device.getDeviceType() != null) {
                details.put("deviceType", device.getDeviceType());
            }
            if (device.getEmuiVersion() != null) {
                details.put("emui", device.getEmuiVersion());
            }
            if (device.getModel() != null) {
                details.put("model", device.getModel());
            }
            if (device.getPhoneName() != null) {
                details.put("phoneName", device.getPhoneName());
            }
        }
        details.put("applyTime", (applyEndTime - applyStartTime) + "ms");
        if (!isApplySucceed) {
            details.put("errorMessage", "Failed to apply the device. Please try again or select another device.");
        }
        TraceDataBean data = new TraceDataBean("10009",
                "1.0.0",
                "emulatorApplyComplete", details.toString());
        TraceUtil.trace(data, KitCustomTopic.topic);
        return isApplySucceed;
    }

    /**
     * 获取网络请求参数
     *
     * @param device 选择的设备
     * @return 请求参数
     */
    private Map<String, Object> getPostParams(Device device) {
        // Example: areaIds ["a","b"] are sent as "a,b". The requested duration is fixed at "60"
        // minutes.
        Map<String, Object> params = new HashMap<>();
        params.put("areaIds", String.join(",", device.getAreaIds()));
        params.put("model", device.getModel());
        params.put("emui", device.getEmuiVersion());
        params.put("hardware", device.getHardware());
        params.put("harmonySdk", device.getHarmonyVersion());
        params.put("deviceForm", device.getDeviceForm());
        params.put("timeInMinutes", "60");
        return params;
    }

    // 解析返回结果
    private boolean parseResponse(CloseableHttpResponse closeableHttpResponse) {
        // Clears the applying flag first, so the catch and finally branches in
        // requestDistributionDevice no longer notify or reset it.
        RemoteDeviceAction.setPhoneApplying(false);
        if (progressIndicator.isCanceled()) {
            return false;
        }
        try {
            // A null reply is reported as a network error with a hint to check the connection.
            if (closeableHttpResponse == null) {
                mListener.failed("http response is null", ErrorMessage.ERROR_NETWORK);
                ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR, "http response is null, please check your network", false);
                return false;
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
            // A rejected token or any non-success status stops here, after dealErrorCode has
            // already notified or retried.
            if (!dealErrorCode(responseCode)) {
                return false;
            }
            String json = HttpClient.getInstance().getString(closeableHttpResponse);
            // A body containing "not valid" is treated as a login failure before any JSON parsing.
            if (json.contains("not valid")) {
                mListener.failed(json, ErrorMessage.ERROR_LOGIN);
                return false;
            }
            if (!dealData(json)) {
                return false;
            }
            // apply device failed
            if (mDeviceMessage == null) {
                mListener.failed("updateConnectStatus to load remote device info", ErrorMessage.ERROR_NO_DATA);
                LOG.info("UpdateConnectStatus to load remote device info.");
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, "response data error", false);
                return false;
            }
            // The token and socket work is started here, and true is returned after that call.
            // Socket failures are reported through the listener, not through this method's return
            // value.
            connectScreen();
        } finally {
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
        return true;
    }

    /**
     * Returns true only for a parsed object whose code reads as 0. fastjson's getIntValue gives 0
     * for a missing code, so such a body also passes. Non-zero codes go to requestFailed, which
     * always returns false.
     */
    private boolean dealData(String json) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject == null || jsonObject.getIntValue("code") != 0) {
                return requestFailed(jsonObject);
            }
            mDeviceMessage = jsonObject.getJSONObject("data");
            return true;
        } catch (JSONException e) {
            LOG.error("parse json error", e);
            mListener.failed("apply device server data parse error", ErrorMessage.ERROR_JSON_PARSE);
            ErrorMessage.printEventLog(mProject, ErrorMessage.JSON_PARSE_ERROR, "apply device server data parse error", false);
        }
        return false;
    }

    private boolean dealErrorCode(int responseCode) {
        LOG.info(FormatUtil.formatString("apply device responseCode = {}", responseCode));
        // On the first rejection mTimes goes from 1 to 2 and the whole apply runs again; on a
        // second rejection the listener gets a login error. Either way the current attempt returns
        // false.
        if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
            if (mTimes < MAX_TRY_TIMES) {
                mTimes++;
                requestDistributionDevice();
            } else {
                mListener.failed("apply devices failed : error accessToken!", ErrorMessage.ERROR_LOGIN);
            }
            return false;
        }
        if (responseCode != RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
            mListener.failed("http response error", ErrorMessage.ERROR_NETWORK);
            LOG.info(FormatUtil.formatString("apply device failed, http response code is {}", responseCode));
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR, "apply device failed, http response code is " + responseCode, false);
            return false;
        }
        return true;
    }

    private void connectScreen() {
        // leftTime feeds both the time sync tool and the listener's countdown before any socket is
        // opened.
        int leftTime = mDeviceMessage.getIntValue("leftTime");
        myTimeSyncTool.setResponseTime(leftTime);
        mListener.update(leftTime);
        Object objId = mDeviceMessage.get("historyId");
        if (objId instanceof String) {
            mHistoryId = (String) objId;
        }
        // The screen socket opens first. successed and connectHdcWebSocket are called only when
        // connectScreenWebSocket returns true, and the hdc socket needs its own fresh token.
        RefreshTokenTask screenTokenTask = new RefreshTokenTask(mProject, new RefreshTokenTask.RefreshTokenListener() {
            @Override
            public void result(String screenToken) {
                if (!connectScreenWebSocket(webSocketCloseObserver, screenToken)) {
                    mListener.failed(RemoteMessageBundle.message("REMOTE_STARTUP_FAILED"), ErrorMessage.ERROR_SCREEN_WEBSOCKET);
                    LOG.info(" Screen Proxy  start updateConnectStatus.");
                } else {
                    LOG.info(" Screen Proxy  start succeeded.");
                    mListener.successed(mHistoryId);
                    connectHdcWebSocket();
                }
            }
        });
        screenTokenTask.refreshToken();
    }

    private void connectHdcWebSocket() {
        RefreshTokenTask hdcTokenTask = new RefreshTokenTask(mProject, new RefreshTokenTask.RefreshTokenListener() {
            @Override
            public void result(String hdcToken) {
                connectHdcWebSocket(mDeviceMessage, hdcToken, hdcObserver);
            }
        });
        hdcTokenTask.refreshToken();
    }

    /**
     * Only closes whose reason contains AGENT_ERROR are written to the event log, and other closes
     * are ignored.
     */
    private WebSocketCloseObserver hdcObserver = new WebSocketCloseObserver() {
        @Override
        public void webSocketClose(int code, String reason) {
            if (StringUtils.isNotEmpty(reason) && reason.contains("AGENT_ERROR")) {
                ErrorMessage.printEventLog(mProject, ErrorMessage.HDC_CONNECT_ERROR, "hdc connect error, " + reason, true);
            }
        }
    };

    /**
     * Maps a failed reply to a listener error and always returns false. A null object is only
     * logged. Code 4001 prefers the server's msg over the bundled text, and 40051 always uses the
     * bundled no-phone text. Any other code uses msg, or else a generic server error.
     */
    private boolean requestFailed(JSONObject jsonObject) {
        if (jsonObject == null) {
            LOG.error("apply device response jsonObject is null");
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR, "apply device response jsonObject is null", false);
            return false;
        }
        int code = jsonObject.getInteger("code");
        String message = jsonObject.getString("msg");
        // 4001 request over user limits
        if (code == 4001) {
            if (StringUtils.isNotEmpty(message)) {
                mListener.failed(message, ErrorMessage.ERROR_USER_HAS_USED);
            } else {
                mListener.failed(RemoteMessageBundle.message("REMOTE_DISTRIBUTION_OVER_USER"), ErrorMessage.ERROR_USER_HAS_USED);
            }
        }
        // 40051 no phone available
        else if (code == 40051) {
            mListener.failed(RemoteMessageBundle.message("REMOTE_DISTRIBUTION_NO_PHONE_TOUSE"), ErrorMessage.ERROR_NO_FREE_PHONE);
            ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, RemoteMessageBundle.message("REMOTE_DISTRIBUTION_NO_PHONE_TOUSE"), false);
            LOG.error(RemoteMessageBundle.message("REMOTE_DISTRIBUTION_NO_PHONE_TOUSE"));
        } else {
            if (StringUtils.isNotEmpty(message)) {
                mListener.failed(message, ErrorMessage.ERROR_NO_DATA);
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, message, false);
            } else {
                mListener.failed("apply device server error", ErrorMessage.ERROR_NO_DATA);
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, "apply device server error", false);
            }
        }
        return false;
    }

    private boolean connectScreenWebSocket(WebSocketCloseObserver webSocketCloseObserver, String mScreenToken) {
        // Example: a clientUrl of X and a token of T give X?token=T&res=540.
        String clientUrl = mDeviceMessage.get("clientUrl") + "?token=" + mScreenToken + "&res=" + mScreenRes;
        LOG.info("connecting screen websocket");
        // The first attempt passes no result listener. After a failure it waits 1 second and
        // retries with mResultListener, so only the retried proxy can trigger the release path.
        boolean connectScreen = ScreenProxy.getInstance().startProxy(clientUrl, webSocketCloseObserver, null);
        if (!connectScreen) {
            CommonUtils.threadSleep(1000);
            connectScreen = ScreenProxy.getInstance().startProxy(clientUrl,
                    webSocketCloseObserver, mResultListener);
        }
        return connectScreen;
    }

    /**
     * Writes any non-empty result to the event log. When a history id is known, it releases that
     * device on the shared thread pool.
     */
    private ScreenProxy.OnResultListener mResultListener = result -> {
        if (!StringUtils.isEmpty(result)) {
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR, result, true);
        }
        if (StringUtils.isEmpty(mHistoryId)) {
            return;
        }
        List<String> historyIdList = new ArrayList<String>();
        historyIdList.add(mHistoryId);
        ReleaseDeviceTask task = new ReleaseDeviceTask(mProject, historyIdList,
                new MyReleaseListener());
        Future<?> submit = DefaultThreadPool.getExecutorService().submit(task);
        if (submit != null) {
            LOG.debug("ReleaseDeviceTask complete : {}", new Object[]{submit.isDone()});
        }
    };

    /**
     * 保存使用到的设备信息
     *
     * @param device Device
     */
    private void saveUsePhone(Device device) {
        // Skipped when the DistinctDevice instance is null.
        if (DistinctDevice.getInstance() != null) {
            DistinctDevice.getInstance().setDistinctDevice(device);
        }
    }

    private void connectHdcWebSocket(JSONObject deviceMessage, String hdcToken, WebSocketCloseObserver server) {
        // The hdc URL carries only the token, with no res parameter, and the bind listener given
        // to the constructor is handed on to HdcProxy.
        String clientHdcUrl = deviceMessage.get("clientAdbUrl") + "?token=" + hdcToken;
        LOG.info("connecting hdc websocket");
        HdcProxy.getInstance().startProxy(clientHdcUrl, onBindHdcListener, mProject, server);
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
        if (progressIndicator.isCanceled()) {
            return;
        }
        progressIndicator.setIndeterminate(true);
        boolean result = requestDistributionDevice();
        if (!result) {
            stopProgress();
        }
    }

    @Override
    public void onCancel() {
        LOG.error(RemoteMessageBundle.message("TASK_CANCEL"));
        super.onCancel();
    }

    /**
     * Safe to call before run, because it checks for a null indicator and stops only one that is
     * still running.
     */
    public void stopProgress() {
        if ((progressIndicator != null) && progressIndicator.isRunning()) {
            progressIndicator.stop();
        }
    }

    /**
     * Both callbacks only log the outcome of the release that follows a failed screen connection.
     */
    private static class MyReleaseListener implements ReleaseDeviceTask.ReleaseListener {
        @Override
        public void releaseSucceed() {
            LOG.error("connect error, release success");
        }

        @Override
        public void releaseFailed(String reason) {
            LOG.error("connect error, release failed : " + reason);
        }
    }
}
