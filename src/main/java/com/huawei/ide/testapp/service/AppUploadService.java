/*
 * Talks to the cloud test service to upload an app or HAP file as multipart form data under a
 * temporary token, and to query the HarmonyOS device list for a task type. An upload first calls
 * getTempToken and then posts the file. In both steps, if the response body reports an expired
 * session, the project's login is refreshed and the same request is sent once more. The data node
 * of each response is mapped to a DTO with fastjson, and handled failures end in an empty Optional
 * rather than an exception. One shared instance is reached through getInstance.
 */
package com.huawei.ide.testapp.service;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.constant.ErrorCode;
import com.huawei.ide.testapp.model.CloudTestTaskDeviceInfoDTO;
import com.huawei.ide.testapp.model.UploadAppRspDTO;
import com.huawei.ide.testapp.util.CloudTestProperties;
import com.huawei.ide.testapp.util.JsonUtil;
import com.huawei.ide.testapp.util.common.RequestAdapter;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.slf4j.Logger;

public class AppUploadService {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppUploadService.class);

    /**
     * Private, so the only instance is the one held by AppUploadServiceHolder.
     */
    private AppUploadService() {

    }

    public static AppUploadService getInstance() {
        return AppUploadServiceHolder.INSTANCE;
    }

    /**
     * Upload HAP or application packages
     *
     * @param file    file
     * @param project project
     * @return UploadAppRspDTO
     */
    public Optional<UploadAppRspDTO> uploadAppOrHap(File file, Project project) {
        // Obtain tempToken
        Optional<String> tempToken = getTempToken(project);
        // Without a token the file is never sent.
        if (!tempToken.isPresent()) {
            LOG.error("uploadAppOrHap error, get tempToken error.");
            return Optional.empty();
        }

        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.app.upload.url", false);
        // Declared outside the try so that the finally block can close whichever responses were
        // opened, including on the early returns inside the try.
        CloseableHttpResponse response = null;
        CloseableHttpResponse retryResponse = null;
        try {
            // Resolving the canonical path can throw IOException, which the catch below logs
            // before the method returns empty.
            File tempFile = new File(file.getCanonicalPath());
            MultipartEntityBuilder builder = MultipartEntityBuilder.create().addPart("file", new FileBody(tempFile));
            HttpEntity entity = builder.build();
            // The token goes into the map held by the HttpHeader singleton, not onto this request
            // alone, and is not removed afterwards, so the entry stays in that shared map.
            HttpHeader.getInstance().getHeaders().put("tempToken", tempToken.get());
            response = RequestAdapter.getInstance().doPostEntity(url, entity);
            // A true result from checkResponse means the response cannot be used, so the upload
            // ends with empty.
            if (RequestAdapter.getInstance().checkResponse(response, "uploadAppOrHap")) {
                return Optional.empty();
            }
            String responseContent = HttpClient.getInstance().getString(response);
            // An expired session is recognised from the body text, not the status code. There is
            // exactly one refresh and resend, and no second retry follows whatever the resend
            // returns.
            if (RequestAdapter.getInstance().checkWhetherRetry(responseContent)) {
                RefreshTokenService.getInstance().refresh(project);
                // The same entity is posted again with the header map as it now stands, and no new
                // tempToken is fetched before the resend.
                retryResponse = RequestAdapter.getInstance().doPostEntity(url, entity);
                if (RequestAdapter.getInstance().checkResponse(retryResponse, "retry uploadAppOrHap")) {
                    return Optional.empty();
                }
                responseContent = HttpClient.getInstance().getString(retryResponse);
                LOG.info("retry uploadAppOrHap responseContent:{}", responseContent);
            }
            // A body that is not JSON throws JSONException here, which the catch turns into empty.
            JSONObject jsonObject = JSONObject.parseObject(responseContent);
            if (jsonObject != null && jsonObject.get("data") != null) {
                // The data node is written back to JSON text and read as UploadAppRspDTO, which
                // maps it onto the DTO's fields.
                return Optional.of(JsonUtil.fromJson(JsonUtil.toJson(jsonObject.get("data")), UploadAppRspDTO.class));
            }
        } catch (IOException | JSONException e) {
            LOG.error("upload app fail, {}", e.getMessage());
        } finally {
            CommonUtils.closeStream(response);
            CommonUtils.closeStream(retryResponse);
        }
        // Reached when the body has no data node or when an exception was caught.
        return Optional.empty();
    }

    /**
     * Obtain tempToken
     *
     * @param project project
     * @return tempToken
     */
    private Optional<String> getTempToken(Project project) {
        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.get.temptoken.url", false);
        CloseableHttpResponse response = null;
        CloseableHttpResponse retryResponse = null;
        try {
            // The request carries an empty parameter map, and the token comes back in the response
            // body.
            response = RequestAdapter.getInstance().post(url, new HashMap<>());
            if (checkTempTokenResponse(response)) {
                return Optional.empty();
            }
            String responseContent = null;
            responseContent = HttpClient.getInstance().getString(response);
            LOG.info("getTempToken response:{}", responseContent);
            // Uses this class's own retCode check rather than the adapter's check used for the
            // upload.
            if (checkWhetherRetry(responseContent)) {
                RefreshTokenService.getInstance().refresh(project);
                retryResponse = RequestAdapter.getInstance().post(url, new HashMap<>());
                if (checkTempTokenResponse(retryResponse)) {
                    return Optional.empty();
                }
                responseContent = HttpClient.getInstance().getString(retryResponse);
                LOG.info("retry getTempToken responseContent:{}", responseContent);
            }
            JSONObject jsonObject = JSONObject.parseObject(responseContent);
            // The data node must be a JSON object: for example, {"data":"x"} or {"data":[...]}
            // yields empty.
            if (jsonObject == null || jsonObject.get("data") == null || !(jsonObject.get("data") instanceof JSONObject)) {
                return Optional.empty();
            }
            String tempToken = ((JSONObject) jsonObject.get("data")).getString("tempToken");
            // A data object without a tempToken key also yields empty.
            return Optional.ofNullable(tempToken);
        } catch (JSONException e) {
            LOG.error("parseObject error, responseContent is not jsonobject.");
            return Optional.empty();
        } finally {
            CommonUtils.closeStream(response);
            CommonUtils.closeStream(retryResponse);
        }
    }

    /**
     * Returns true when the response must be rejected: a null response, or any status other than
     * 200 and 500. For example, 401 gives true and the caller returns empty, while 500 gives false
     * and its body goes on to the retry check.
     */
    private boolean checkTempTokenResponse(CloseableHttpResponse response) {
        if (response == null) {
            LOG.error("get tempToken response is null.");
            return true;
        }
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_INTERNAL_SERVER_ERROR
                && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a JSON body whose retCode equals the session-invalid error code. An
     * empty body or non-JSON text gives false, so no retry is made.
     */
    private boolean checkWhetherRetry(String responseContent) {
        if (StringUtils.isEmpty(responseContent)) {
            return false;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(responseContent);
            // equals compares object values, so retCode must parse to the same type as the value
            // getErrorCode returns, or the match fails.
            if (jsonObject.get("retCode") != null &&
                    ErrorCode.TEMPTOKEN_SESSION_INVALID.getErrorCode().equals(jsonObject.get("retCode"))) {
                LOG.info("token is Expired, need retry, responseContent:{}", responseContent);
                return true;
            }
            return false;
        } catch (com.alibaba.fastjson.JSONException e) {
            LOG.error("checkWhetherRetry error, responseContent is not jsonObject.");
            return false;
        }
    }

    /**
     * Query all HarmonyOS devices
     *
     * @param taskType task type
     * @param project  project
     * @return CloudTestTaskDeviceInfoDTO
     */
    public Optional<CloudTestTaskDeviceInfoDTO> queryHarmonyPhoneList(int taskType, Project project) {
        LOG.info("enter queryHarmonyPhoneList,taskType: {}", taskType);
        Map<String, String> params = new HashMap<>();
        // The task type is sent as its decimal string in the type parameter, so 2 becomes "2".
        params.put("type", String.valueOf(taskType));
        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.query.harmony.device.url", true);
        // The request and the handling of token expiry are left to RequestAdapter, and an absent
        // result ends the query with empty.
        Optional<String> content =
            RequestAdapter.getInstance().getRetryingOnceAfterExpiry(url, params, "queryHarmonyPhoneList", project);
        if (!content.isPresent()) {
            return Optional.empty();
        }
        String responseContent = content.get();
        try {
            // An empty body is treated as no device list rather than as a parse error.
            if (StringUtils.isEmpty(responseContent)) {
                LOG.info("responseContent is null, queryDTO");
                return Optional.empty();
            }
            JSONObject jsonObject = JSONObject.parseObject(responseContent);
            if (jsonObject == null || jsonObject.get("data") == null) {
                return Optional.empty();
            }
            CloudTestTaskDeviceInfoDTO result = JsonUtil.fromJson(
                    JsonUtil.toJson(jsonObject.get("data")),
                    CloudTestTaskDeviceInfoDTO.class);

            // ofNullable covers a null result from fromJson.
            return Optional.ofNullable(result);
        } catch (com.alibaba.fastjson.JSONException e) {
            LOG.error("parseObject error, responseContent is not jsonObject.");
            return Optional.empty();
        }
    }

    /**
     * The nested class is initialised on the first getInstance call, and class initialisation
     * creates INSTANCE exactly once.
     */
    private static class AppUploadServiceHolder {
        private static final AppUploadService INSTANCE = new AppUploadService();
    }
}
