/*
 * Runnable that loads one page of cloud test tasks for an AppListCard and waits for the icons of
 * all its entries. It hands the params to AppListManager and turns them into a query DTO for
 * CloudTestTaskService. On success it sets the card's total, converts each task into an
 * AppTestEntity stored in AppListManager, starts one GetAppIconTask per entity and blocks on a
 * latch until they count down, and only then reports success. The entity list in AppListManager is
 * shared state, written here and then read and written back by the icon tasks by index.
 */
package com.huawei.ide.testapp.task;

import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.model.AppTestEntity;
import com.huawei.ide.testapp.model.CloudTestTaskDTO;
import com.huawei.ide.testapp.model.CloudTestTaskPageDTO;
import com.huawei.ide.testapp.model.CloudTestTaskQueryDTO;
import com.huawei.ide.testapp.service.CloudTestTaskService;
import com.huawei.ide.testapp.ui.AppListCard;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.CloudTestProperties;
import com.huawei.ide.testapp.util.ThreadExecutor;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class AppTestListTask implements Runnable {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppTestListTask.class);
    private AppListCard appListCard;
    private HttpRequestListener requestListener;

    private Project project;
    private Map<String, Object> params = new HashMap<>();
    /**
     * Replaced, not cleared, on each conversion, so a list handed out earlier keeps its old
     * contents.
     */
    private List<AppTestEntity> appTestEntityList = new ArrayList<>();

    public AppTestListTask(HttpRequestListener requestListener, Map<String, Object> params, Project project,
        AppListCard appListCard) {
        this.requestListener = requestListener;
        this.params = params;
        this.project = project;
        this.appListCard = appListCard;
    }

    @Override
    public void run() {
        getAppTestList();
    }

    private void getAppTestList() {
        // setQueryRequest below may set taskGroupStatus to null in this same map object.
        AppListManager.getIntance().setParasMap(params);
        Optional<CloudTestTaskPageDTO> result = CloudTestTaskService.getInstance().
            queryCloudTestTask(setQueryRequest(params), project);
        if (result.isPresent()) {
            try {
                appListCard.setTotalCount(result.get().getTotalCount());
                transformToAppTestEntity(result.get());
                // Blocks this thread until the icon tasks count down, so the success callback
                // comes after the icons have been fetched.
                getAppIconTask();
                requestListener.requestSuccessed("");
            } catch (IOException e) {
                LOG.error("A parsing error occurred.", e.getMessage());
                requestListener.requestFaild(CloudMessageBundle.message("SPACE_SERVICE_UNAVAILABLE"));
            }
        } else {
            // Resetting the total to 0 keeps the card from showing the previous page's count when
            // the query fails.
            appListCard.setTotalCount(0L);
            requestListener.requestFaild(CloudMessageBundle.message("SPACE_SERVICE_UNAVAILABLE"));
        }
    }

    private void transformToAppTestEntity(CloudTestTaskPageDTO taskPageDTO) throws IOException {
        appTestEntityList = new ArrayList<>();
        // Each entity carries the page total as text, so a total of 57 gives "57" on every row.
        long totalCount = taskPageDTO.getTotalCount();
        for (CloudTestTaskDTO task : taskPageDTO.getListResult()) {
            AppTestEntity entity = new AppTestEntity();
            entity.setAppName(task.getAppName());
            entity.setAppVersion(task.getAppVersion());
            entity.setTaskGroupId(String.valueOf(task.getId()));
            // The task type is stored as the entity's category.
            entity.setCategory(String.valueOf(task.getTaskType()));
            entity.setStatus(task.getStatus());
            entity.setCreateTime(task.getCreateTime());
            entity.setTotalCount(String.valueOf(totalCount));
            entity.setResultUrl(task.getResultUrl());
            // The icon URL is the configured prefix plus the icon name. Entities without an icon
            // keep a null path, and GetAppIconTask skips their download.
            if (!StringUtils.isEmpty(task.getAppIcon())) {
                entity.setIconPath(CloudTestProperties.getAppIconUrl() + task.getAppIcon());
                entity.setAppIconName(task.getAppIcon());
            }
            appTestEntityList.add(entity);
        }
        // Published so that each GetAppIconTask can find its entity by index.
        AppListManager.getIntance().setAppTestEntityList(appTestEntityList);
    }

    private CloudTestTaskQueryDTO setQueryRequest(Map<String, Object> params) {
        CloudTestTaskQueryDTO queryDTO = new CloudTestTaskQueryDTO();
        Object taskGroupStatus = params.get("taskGroupStatus");
        // The combined value "1,2,3,4,6" sets no status filter: the map entry is nulled and the
        // DTO status stays unset, so the query omits it. Any other String is parsed as a single
        // status, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
        if (!("1,2,3,4,6").equals(params.get("taskGroupStatus"))) {
            if (taskGroupStatus instanceof String) {
                queryDTO.setTaskGroupStatus(Integer.parseInt((String) taskGroupStatus));
            }
        } else {
            params.put("taskGroupStatus", null);
        }
        // The page size always comes from the constant, never from params.
        queryDTO.setPageSize(CloudConstants.PAGE_SIZE);
        // currentPage is used only when stored as a Long. An Integer value is ignored and the DTO
        // default stays.
        if (params.get("currentPage") instanceof Long) {
            queryDTO.setCurrentPage((Long) params.get("currentPage"));
        }

        Object taskType = params.get("taskType");
        if (null != taskType) {
            if (taskType instanceof String) {
                queryDTO.setTaskType((String) taskType);
            }
        }

        return queryDTO;
    }

    private void getAppIconTask() {
        List<AppTestEntity> appTestList = AppListManager.getIntance().getAppTestEntityList();
        if (appTestList.isEmpty()) {
            return;
        }

        // The latch count equals the number of entities, and task i handles entity i. For example,
        // 5 entities start tasks 0 to 4, and await returns once all five have counted down.
        int maxThread = appTestList.size();
        CountDownLatch latch = new CountDownLatch(maxThread);
        for (int i = 0; i < maxThread; i++) {
            ThreadExecutor.getInstance().execute(new GetAppIconTask(latch, i));
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            LOG.info("Failed to parse the image");
        }
    }
}
