/*
 * Decides whether the user must see the privacy statement again and keeps the version stored in
 * Prefs in step with the sign records on the server. handlePrivacyAgreement is the entry point: it
 * reads the stored accepted version and user id from Prefs. It opens the dialog when no version is
 * stored or when compareVersion returns true for the latest version against the stored one.
 * Otherwise it either signs directly or asks the server for the sign history through checkSign.
 * Server replies are parsed as fastjson objects and routed by their error and errorCode fields to
 * uploadLocalProtocol, signAgreement or the dialog. The instance keeps accepted_version and the
 * last matched UserSignatureStatus between calls, so dealVersion depends on handlePrivacyAgreement
 * having set accepted_version first.
 */
package com.huawei.deveco.common.login.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.model.UserSignatureStatus;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.util.hikeyutils.TimeUtil;
import com.huawei.deveco.common.privacy.AgreementEventListener;
import com.huawei.deveco.common.privacy.PrivacyUtil;
import com.huawei.deveco.common.privacy.SignatureInfo;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.intellij.ide.Prefs;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.http.client.methods.CloseableHttpResponse;

public class TmsUtils {
    private static final Logger LOG = Logger.getInstance(TmsUtils.class);
    /**
     * The shared instance. The first getInstance call creates it with the project it is given, and
     * every later call returns that same instance whatever project it passes.
     */
    private static volatile TmsUtils instance;
    /**
     * The project from the first getInstance call. Warnings go to its output, while checkSign uses
     * its own project argument for the token refresh.
     */
    private final Project project;
    /**
     * The sign history entry whose agrType is 10109, as found by the last signStatus call. Each
     * signStatus call resets it to null first.
     */
    private UserSignatureStatus userSignatureStatus;
    /**
     * Starts as the version read from Prefs and is replaced in memory by the latest version once
     * the version check passes. dealVersion compares the server's signed version against this
     * value.
     */
    private String accepted_version;

    private TmsUtils(Project project) {
        this.project = project;
    }

    public static TmsUtils getInstance(Project project) {
        if (instance == null) {
            instance = new TmsUtils(project);
        }
        return instance;
    }

    /**
     * 处理隐私协议
     */
    public void handlePrivacyAgreement(Project myProject) {
        // 获取缓存中的协议版本
        accepted_version = Prefs.get(getAcceptedVersionKey("accepted_version"), "");
        // Prefs gives the supplied default when the key was never written, so a first run or
        // cleared settings opens the dialog.
        if (CommonUtils.isEmpty(accepted_version)) {
            // 弹框
            showPrivateDialog();
            return;
        }
        UserAgreement userAgreement = new UserAgreement();
        int latestPrivacyStatementVersion = userAgreement.getLatestPrivacyStatementVersion();
        // 获取本地协议版本
        String lastedVersion = String.valueOf(latestPrivacyStatementVersion);
        // The dialog opens whenever compareVersion returns true for the latest statement version
        // checked against the stored one.
        if (CommonUtils.compareVersion(lastedVersion, accepted_version) ){
            // 弹框
            showPrivateDialog();
            return;
        }
        // 本地缓存协议版本
        accepted_version = lastedVersion;
        String userid = Prefs.get(getAcceptedVersionKey("user_id"), "");
        // With no stored user id, the latest version and the current user id are written to Prefs
        // and the sign request is sent without querying any history.
        if (CommonUtils.isEmpty(userid)) {
            // 上传本地协议
            uploadLocalProtocol();
            // 去签署协议
            signAgreement();
            return;
        }
        checkSign(myProject, userid);
    }

    /**
     * userid is the id stored in Prefs. If it matches the logged-in account and the server shows
     * no agreement, this signs without asking. If it is a different account with no agreement, the
     * dialog opens instead.
     */
    private void checkSign(Project myProject, String userid) {
        // 获取签署记录
        String responseString = checkSignHistory();
        // An empty reply, which checkSignHistory also returns on IOException, only records the
        // latest version locally; no signing is attempted.
        if (CommonUtils.isEmpty(responseString)) {
            // 上传本地协议
            uploadLocalProtocol();
            return;
        }
        JSONObject resultJO = JSONObject.parseObject(responseString);
        // 刷新token
        if ("session timeout".endsWith(String.valueOf(resultJO.get("error")))) {
            // 刷新token
            RefreshTokenService.getInstance().refresh(myProject);
            // 再次获取签署记录
            responseString = checkSignHistory();
            if (CommonUtils.isEmpty(responseString)) {
                // 上传本地协议
                uploadLocalProtocol();
                return;
            }
            resultJO = JSONObject.parseObject(responseString);
        }
        // 没有权限
        if ("access forbidden".equals(resultJO.getString("error"))) {
            DevEcoOutput.outWarningTextToDevEcoOutput(project, "Permission denied");
            return;
        }
        if ("session timeout".endsWith(String.valueOf(resultJO.get("error")))) {
            DevEcoOutput.outWarningTextToDevEcoOutput(project, "Session timeout");
            return;
        }
        // 如果是0 成功
        if (!Integer.valueOf(0).equals(resultJO.getInteger("errorCode"))) {
            return;
        }
        // 如果是成功 查询签署信息是否同意
        JSONArray signInfo = resultJO.getJSONArray("signInfo");
        // Same account: an unsigned history leads straight to recording and signing. Other
        // account: the user must agree in the dialog first.
        if (userid.equals(LoginAccount.getInstance().getUserId())) {
            if (!userSigned(signInfo)) {
                // 上传本地协议
                uploadLocalProtocol();
                // 去签署协议
                signAgreement();
            } else {
                signStatus(signInfo, true);
            }
        } else {
            if (!userSigned(signInfo)) {
                showPrivateDialog();
            } else {
                signStatus(signInfo, false);
            }
        }
    }

    /**
     * 检验用户是否同意过协议
     */
    private boolean userSigned(JSONArray signInfo) {
        // Returns true at the first entry whose isAgree is true. A null or empty array gives
        // false, and so does an entry without isAgree, because getBooleanValue reads a missing
        // value as false.
        if (signInfo != null && signInfo.size() > 0) {
            for (int i = 0; i < signInfo.size(); i++) {
                boolean isAgree = signInfo.getJSONObject(i).getBooleanValue("isAgree");
                if (isAgree) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses only the first entry with agrType 10109, the same type that signAgreement sends. If no
     * entry matches, userSignatureStatus stays null and dealVersion is not called.
     */
    private void signStatus(JSONArray signInfo, boolean self) {
        userSignatureStatus = null;
        for (int i = 0; i < signInfo.size(); i++) {
            Integer agrType = signInfo.getJSONObject(i).getInteger("agrType");
            if (agrType.intValue() == 10109L) {
                userSignatureStatus = JSONObject.toJavaObject(signInfo.getJSONObject(i), UserSignatureStatus.class);
                break;
            }
        }
        if (userSignatureStatus != null) {
            dealVersion(accepted_version, userSignatureStatus, self);
        }
    }

    /**
     * 处理签署的版本号和 本地签署dialog的版本号
     */
    private void dealVersion(String acceptedVersion, UserSignatureStatus userSignatureStatus, boolean self) {
        // Case 1, compareVersion(local, signed) is true: the latest version is written to Prefs,
        // the own account signs again, and another account only gets the local record.
        if (CommonUtils.compareVersion(acceptedVersion, String.valueOf(userSignatureStatus.getVersion()))) {
            uploadLocalProtocol();
            if (self) {
                // 去重新签署
                signAgreement();
            } else {
                uploadLocalProtocol();
            }
        } else {
            // Case 2, compareVersion is false: the server record stands. The own account is only
            // flagged as agreed. Another account also gets the latest version, its user id and the
            // server's sign time stored first.
            if (self) {
                LoginAccount.getInstance().setAgree(true);
            } else {
                uploadLocalProtocol(userSignatureStatus.getSignTime());
                LoginAccount.getInstance().setAgree(true);
            }
        }
    }

    /**
     * 验证是否同意协议
     */
    private String checkSignHistory() {
        // Posts the as.user.query call with the agreement parameters and the current access token
        // and returns the raw reply text. An IOException returns "", so a failed connection looks
        // the same to callers as an empty reply.
        String url = IdeProperties.getTmsUrl("user.url");
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("nsp_svc", "as.user.query");
            params.put("request", CommonUtils.getAgrParams().toString());
            params.put("access_token", LoginAccount.getInstance().getAccessToken());
            CloseableHttpResponse http = HttpClient.getInstance().doPost(url, null, params, HttpClient.getInstance().getRequestConfig(false, url));
            return HttpClient.getInstance().getString(http);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 用户同意协议
     */
    private void signAgreement() {
        // Sends a single agreement of type 10109 with branch 0, country cn, language zh_cn and
        // isAgree true. It is wrapped as a signInfo array inside the as.user.sign request.
        SignatureInfo signatureInfo = new SignatureInfo();
        signatureInfo.setAgree(true);
        signatureInfo.setBranchId(0);
        signatureInfo.setAgrType((short) 10109);
        signatureInfo.setCountry("cn");
        signatureInfo.setLanguage("zh_cn");
        List<SignatureInfo> signatureInfos = new ArrayList<>();
        signatureInfos.add(signatureInfo);
        JSONArray signInfoArray = new JSONArray();
        for (SignatureInfo signatureInfo1 : signatureInfos) {
            Short agrType = signatureInfo1.getAgrType();
            String country = signatureInfo1.getCountry();
            Integer branchId = signatureInfo1.getBranchId();
            String language = signatureInfo1.getLanguage();
            Boolean agree = signatureInfo1.getAgree();
            JSONObject jsonObject = new JSONObject();
            // These keys match the ones read back from the history in userSigned and signStatus.
            jsonObject.put("agrType", agrType);
            jsonObject.put("country", country);
            jsonObject.put("branchId", branchId);
            jsonObject.put("language", language);
            jsonObject.put("isAgree", agree);
            signInfoArray.add(jsonObject);
        }
        JSONObject signInfoObj = new JSONObject();
        signInfoObj.put("signInfo", signInfoArray);

        Map<String, Object> params = new HashMap<>();
        params.put("nsp_svc", "as.user.sign");
        params.put("request", signInfoObj.toString());
        params.put("access_token", LoginAccount.getInstance().getAccessToken());
        signAgreementTask(params);
    }

    private void signAgreementTask(Map<String, Object> params) {
        String url = IdeProperties.getTmsUrl("user.url");
        CloseableHttpResponse http;
        String string;
        try {
            // The account is flagged as agreed in every outcome: errorCode 0, another or missing
            // code, an empty reply that parseObject turns into null, and IOException. The outcomes
            // differ only in the log line and, for IOException, a warning in the project output.
            http = HttpClient.getInstance().doPost(url, null, params, HttpClient.getInstance().getRequestConfig(false, url));
            string = HttpClient.getInstance().getString(http);
            JSONObject parseObject = JSONObject.parseObject(string);
            Integer errorCode = parseObject == null ? null : parseObject.getInteger("errorCode");
            if (errorCode != null && errorCode.intValue() == 0) {
                LOG.info("Agreement signed successfully");
                LoginAccount.getInstance().setAgree(true);
            } else {
                LOG.info("Agreement signed Failed");
                LoginAccount.getInstance().setAgree(true);
            }
        } catch (IOException e) {
            LOG.info(e.getMessage());
            DevEcoOutput.outWarningTextToDevEcoOutput(project, "Connect timeout or error!");
            LoginAccount.getInstance().setAgree(true);
        }
    }

    /**
     * Does the same as the no-argument form, then stores the accepted time formatted by TimeUtil.
     * A null time leaves any earlier stored time in place.
     */
    private void uploadLocalProtocol(Long accepted_time) {
        // 上传版本号
        uploadLocalProtocol();
        if (accepted_time != null) {
            Prefs.put(getAcceptedVersionKey("accepted_time"), TimeUtil.formatTimeStamp(accepted_time));
        }
    }

    /**
     * 上传版本号
     */
    private void uploadLocalProtocol() {
        // After this write, the next handlePrivacyAgreement run finds both keys set and goes on to
        // checkSign, unless the version check opens the dialog first.
        UserAgreement userAgreement = new UserAgreement();
        int latestPrivacyStatementVersion = userAgreement.getLatestPrivacyStatementVersion();
        Prefs.put(getAcceptedVersionKey("accepted_version"), String.valueOf(latestPrivacyStatementVersion));
        Prefs.put(getAcceptedVersionKey("user_id"), LoginAccount.getInstance().getUserId());
    }

    /**
     * Civil builds show the dialog on the calling thread; otherwise it is queued on the event
     * thread. The document is recorded as accepted only when the user agrees.
     */
    public void showPrivateDialog() {
        if (PrivacyUtil.isCivilVersion()) {
            UserAgreement.updateCachedContentToLatestBundledVersion();
            // The cache is first updated to the latest bundled version, so the dialog shows that
            // document, and agree records that document's version.
            UserAgreement.Document agreement = UserAgreement.getLatestDocument();
            PrivacyUtil.showEndUserAgreementText(agreement.getText(), agreement.isPrivacyPolicy(), false, getAgreementEventListener(agreement));
        } else {
            UserAgreement.Document agreement = UserAgreement.getOverseasDocument();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    PrivacyUtil.showOverseasEndUserAgreementText(agreement.getText(), agreement.isPrivacyPolicy(), false, getAgreementEventListener(agreement));
                }
            });
        }
    }

    private AgreementEventListener getAgreementEventListener(UserAgreement.Document agreement) {
        // agree stores the current time as the accepted time, records the shown document's version
        // and then signs. disagree only clears the account flag and leaves Prefs as they are.
        return new AgreementEventListener() {
            @Override
            public void agree() {
                //上传协议
                uploadLocalProtocol(System.currentTimeMillis());
                UserAgreement.setAccepted("privacy", agreement.getVersion());
                signAgreement();
            }

            @Override
            public void disagree() {
                LoginAccount.getInstance().setAgree(false);
            }

            @Override
            public String getAccessToken() {
                // Reads the token when it is called, so a token refreshed after this listener was
                // built is still used.
                return LoginAccount.getInstance().getAccessToken();
            }
        };
    }

    /**
     * Prefixes each Prefs key used here with the same fixed text; the suffixes are
     * accepted_version, user_id and accepted_time.
     */
    private String getAcceptedVersionKey(String key) {
        return "Huawei" + ".privacy_policy." + key;
    }
}
