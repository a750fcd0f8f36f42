package com.huawei.deveco.common.login.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.Constants;
import com.huawei.deveco.common.login.http.HttpHelpDeveco;
import com.huawei.deveco.common.login.model.AgreementInfo;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.net.HttpConfigurable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Helpers of the sign-in code: closing, sleeping, versions, links and the sign-in prompt.
 */
public final class CommonUtils {
    private static final Logger LOG = Logger.getInstance(CommonUtils.class);

    private CommonUtils() {
    }

    /**
     * True for null, an empty text, an empty collection and an empty map.
     */
    public static boolean isEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value == null;
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LOG.warn("close stream failed");
        }
    }

    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            threadInterrupt(Thread.currentThread());
        }
    }

    public static void threadInterrupt(Thread thread) {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "2.10" is newer than "2.9".
     *
     * @return true when newVersion is newer than oldVersion
     */
    public static boolean compareVersion(String newVersion, String oldVersion) {
        String[] newParts = newVersion == null ? new String[0] : newVersion.split("\\.");
        String[] oldParts = oldVersion == null ? new String[0] : oldVersion.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            long newPart = i < newParts.length ? toNumber(newParts[i]) : 0;
            long oldPart = i < oldParts.length ? toNumber(oldParts[i]) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
            }
        }
        return false;
    }

    private static long toNumber(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The agreement query of the TMS service: the DevEco Studio agreement for China, the one
     * record that TmsUtils signs, whatever the signed-in country.
     */
    public static JSONObject getAgrParams() {
        AgreementInfo agreementInfo = new AgreementInfo();
        agreementInfo.setAgrType((short) Constants.DEVECO_AGRTYPE);
        agreementInfo.setCountry("cn");
        agreementInfo.setBranchId(0);
        JSONArray agrInfo = new JSONArray();
        agrInfo.add(JSONObject.toJSON(agreementInfo));
        JSONObject params = new JSONObject();
        params.put("agrInfo", agrInfo);
        return params;
    }

    /**
     * The sign-in HTTP helper, through the IDE proxy when one is set.
     */
    public static HttpHelpDeveco getHttpHelp() {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        if (httpConfigurable.USE_HTTP_PROXY) {
            return new HttpHelpDeveco(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT,
                    httpConfigurable.getProxyLogin(), httpConfigurable.getPlainProxyPassword());
        }
        return new HttpHelpDeveco(null, 0, null, null);
    }

    public static void openURL(String url) {
        BrowserUtil.browse(url);
    }

    public static void showProjectDisposedTip() {
        Messages.showWarningDialog("The project is closed or not yet open.", CommonProperties.getProperty("HUAWEI_TEXT"));
    }

    /**
     * Decides whether a signed-in job must stop: with no open project, or when the user is not
     * signed in. A user who is not signed in is offered the sign-in first.
     *
     * @return true when the caller must stop
     */
    public static boolean judgmentLogicContinue(Project project) {
        if (project == null || project.isDisposed()) {
            showProjectDisposedTip();
            return true;
        }
        if (HiAiLoginService.getLoginFlag()) {
            return false;
        }
        int answer = Messages.showOkCancelDialog(project, CommonProperties.getProperty("SIGN_IN_TEXT"),
                CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"), CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"),
                Messages.getCancelButton(), Messages.getQuestionIcon());
        if (answer == Messages.OK) {
            HiAiLoginService.getInstance(project).vmallLogin();
        }
        return !HiAiLoginService.getLoginFlag();
    }
}
