/*
 * Wraps the cloud test-task HTTP calls for querying a page of tasks, creating a task and deleting
 * a task group, behind a singleton with no instance state. Each call builds its parameters from a
 * DTO, resolves a URL from a CloudTestProperties key and sends the request through RequestAdapter.
 * Create and delete read the response body themselves and, when checkWhetherRetry flags it,
 * refresh the project's token and send the identical request once more. Query and create turn the
 * JSON body into DTOs and report any failure as Optional.empty, while delete reports a boolean.
 */
package com.huawei.ide.testapp.service;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.model.CloudTestTaskCreateDTO;
import com.huawei.ide.testapp.model.CloudTestTaskPageDTO;
import com.huawei.ide.testapp.model.CloudTestTaskQueryDTO;
import com.huawei.ide.testapp.model.CreateTaskResultDTO;
import com.huawei.ide.testapp.util.CloudTestProperties;
import com.huawei.ide.testapp.util.JsonUtil;
import com.huawei.ide.testapp.util.common.RequestAdapter;
import com.intellij.openapi.project.Project;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class CloudTestTaskService {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CloudTestTaskService.class);

    /**
     * Instance of Holder
     *
     */
    private static class CloudTestTaskServiceHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call; the JVM runs class initialization once, so every caller gets this one
         * instance.
         */
        private static final CloudTestTaskService INSTANCE = new CloudTestTaskService();
    }

    /**
     * Instance
     *
     * @return CloudTestTaskService
     */
    public static CloudTestTaskService getInstance() {
        return CloudTestTaskService.CloudTestTaskServiceHolder.INSTANCE;
    }

    /**
     * queryCloudTestTask
     *
     * @param queryDTO CloudTestTaskQueryDTO
     * @param project Project
     * @return Optional<CloudTestTaskPageDTO>
     */
    public Optional<CloudTestTaskPageDTO> queryCloudTestTask(CloudTestTaskQueryDTO queryDTO, Project project) {
        // The whole DTO goes into the log through its toString.
        LOG.info("enter queryCloudTestTask queryDTO:{}.", queryDTO);

        // build QueryParams
        Map<String, String> params = buildQueryParamsMap(queryDTO);
        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.query.task.url", false);

        // sdk method: http; the retry reuses the same url and params, and a body returned after the refresh is
        // parsed as the final answer
        Optional<String> content =
            RequestAdapter.getInstance().getRetryingOnceAfterExpiry(url, params, "queryCloudTestTask", project);
        // An empty Optional from the adapter means the request itself failed, so no parsing is
        // attempted.
        if (!content.isPresent()) {
            return Optional.empty();
        }
        String responseContent = content.get();

        try {
            // A null or zero-length body ends here with an empty result, before fastjson sees it.
            if (StringUtils.isEmpty(responseContent)) {
                LOG.info("responseContent is null, queryDTO:{}", queryDTO);
                return Optional.empty();
            }
            JSONObject jsonObject = JSONObject.parseObject(responseContent);
            // The page lives under the "data" key, so a missing key or a JSON null value there
            // yields an empty result.
            if (jsonObject == null || jsonObject.get("data") == null) {
                return Optional.empty();
            }
            // The "data" value is serialized back to text and parsed again, so the generic JSON
            // tree maps onto typed fields. For example, {"data":{"totalCount":3}} becomes the text
            // {"totalCount":3}, which is then read into the page DTO.
            CloudTestTaskPageDTO result = JsonUtil.fromJson(JsonUtil.toJson(jsonObject.get("data")), CloudTestTaskPageDTO.class);
            return Optional.ofNullable(result);
        } catch (JSONException e) {
            LOG.error("parseObject error, responseContent is not jsonobject.");
            return Optional.empty();
        }
    }

    /**
     * Builds the GET query. taskType, createType, currentPage and pageSize are always put, and a
     * HashMap accepts a null value for createType.
     */
    private Map<String, String> buildQueryParamsMap(CloudTestTaskQueryDTO queryDTO) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("taskType", String.valueOf(queryDTO.getTaskType()));

        params.put("createType", queryDTO.getCreateType());

        params.put("currentPage", String.valueOf(queryDTO.getCurrentPage()));
        params.put("pageSize", String.valueOf(queryDTO.getPageSize()));
        // Without a status, the taskGroupStatus key is left out of the query entirely, rather than
        // being sent empty.
        if (queryDTO.getTaskGroupStatus() != null) {
            params.put("taskGroupStatus", String.valueOf(queryDTO.getTaskGroupStatus()));
        }

        return params;
    }

    /**
     * createCloudTestTask
     *
     * @param createDTO CloudTestTaskCreateDTO
     * @param project Project
     * @return Optional<CreateTaskResultDTO>
     */
    public Optional<CreateTaskResultDTO> createCloudTestTask(CloudTestTaskCreateDTO createDTO, Project project) {
        LOG.info("enter createCloudTestTask queryDTO:{}.", createDTO);

        // build Json params: http Method use body
        ByteArrayEntity entity = buildCloudTestEntity(createDTO);
        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.create.task.url", false);

        // sdk method: http
        CloseableHttpResponse response = RequestAdapter.getInstance().doPostEntity(url, entity);
        // Stays null if the first response fails checkResponse, so the empty check below also
        // covers that path.
        String responseContent = null;
        CloseableHttpResponse retryResponse = null;
        try {
            // A true result is treated as a failed response, and the method returns empty without
            // reading the body.
            if (RequestAdapter.getInstance().checkResponse(response, "createCloudTestTask")) {
                return Optional.empty();
            }

            responseContent = HttpClient.getInstance().getString(response);
            LOG.info("createCloudTestTask response:{}", responseContent);

            // token过期，刷新token, 重试一次
            if (RequestAdapter.getInstance().checkWhetherRetry(responseContent)) {
                // The refresh runs before the resend so that the second request goes out only
                // after the token has been renewed.
                RefreshTokenService.getInstance().refresh(project);
                retryResponse = RequestAdapter.getInstance().doPostEntity(url, entity);
                if (RequestAdapter.getInstance().checkResponse(retryResponse, "retry createCloudTestTask")) {
                    return Optional.empty();
                }

                // The retry's body replaces the first one and is the only body parsed.
                responseContent = HttpClient.getInstance().getString(retryResponse);
                LOG.info("retry createCloudTestTask responseContent:{}", responseContent);
            }
        } finally {
            CommonUtils.closeStream(response);
            CommonUtils.closeStream(retryResponse);
        }

        if (StringUtils.isEmpty(responseContent)) {
            LOG.info("createCloudTestTask responseContent is null.");
            return Optional.empty();
        }

        LOG.info("createCloudTestTask  responseContent:{}", responseContent);

        // The whole body is mapped to CreateTaskResultDTO, whereas the query method unwraps only
        // "data".
        return Optional.ofNullable(JsonUtil.fromJson(responseContent, CreateTaskResultDTO.class));
    }

    @Nullable
    private ByteArrayEntity buildCloudTestEntity(CloudTestTaskCreateDTO createDTO) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("testItem", createDTO.getTestItem());
        params.put("taskType", String.valueOf(createDTO.getTaskType()));
        params.put("category", String.valueOf(createDTO.getCategory()));
        params.put("appId", createDTO.getAppId());
        params.put("deviceParamLists", createDTO.getDeviceParamLists());

        String requestBody = JsonUtil.toJson(params);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(requestBody.getBytes("UTF-8"));
            entity.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            LOG.error("build body error.");
        }

        return entity;
    }

    /**
     * deleteCloudTestTask
     *
     * @param taskGroupId String
     * @param project Project
     * @return boolean
     */
    public boolean deleteCloudTestTask(String taskGroupId, Project project) {
        // The id is concatenated directly onto the configured URL, with no separator added here.
        String url = CloudTestProperties.getCloudRequestUrl("cloud.test.delete.task.url", false) + taskGroupId;

        // sdk method: http
        CloseableHttpResponse response = RequestAdapter.getInstance().post(url, new HashMap<>());
        CloseableHttpResponse retryResponse = null;
        try {
            if (RequestAdapter.getInstance().checkResponse(response, "deleteCloudTestTask")) {
                return false;
            }

            // The body is read only to decide whether the token expired. Its content does not
            // affect the returned value otherwise.
            String responseContent = HttpClient.getInstance().getString(response);
            LOG.info("deleteCloudTestTask response:{}", responseContent);

            // token过期，刷新token, 重试一次
            if (RequestAdapter.getInstance().checkWhetherRetry(responseContent)) {
                RefreshTokenService.getInstance().refresh(project);
                retryResponse = RequestAdapter.getInstance().post(url, new HashMap<>());
                if (RequestAdapter.getInstance().checkResponse(retryResponse, "retry deleteCloudTestTask")) {
                    return false;
                }
            }
            // True whenever the last response passed checkResponse.
            return true;
        } finally {
            CommonUtils.closeStream(response);
            CommonUtils.closeStream(retryResponse);
        }
    }
}
