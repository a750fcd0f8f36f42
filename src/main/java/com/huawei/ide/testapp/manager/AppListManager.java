/*
 * Eagerly created singleton that holds mutable state shared across the test screens. This state
 * covers the app test entities, a parameter map, filter and search values, project details,
 * paging, the chosen devices, the open device dialog and a map of device lists. The getters return
 * the live collections, so changes made by callers are seen by every other caller. The setters
 * replace references outright, and nothing here synchronizes access.
 */
package com.huawei.ide.testapp.manager;

import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.model.AppTestEntity;
import com.huawei.ide.testapp.ui.SelectDevicesDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用列表管理
 */

public class AppListManager {
    /**
     * Created during class initialization, so getIntance always returns this one object.
     */
    private static final AppListManager INSTANCE = new AppListManager();

    /**
     * Starts as an empty list, so callers can add items without a null check unless a setter later
     * stores null.
     */
    private List<AppTestEntity> appTestEntityList = new ArrayList<>();

    /**
     * Values are typed Object, so each reader must cast to the type the writer stored.
     */
    private Map<String, Object> parasMap = new HashMap<>();

    private String testType;

    private String typeFlag;

    private String projectId;

    private String projectName;

    private String testStatus;

    /**
     * Boxed Integer that stays null until setTotalCount runs, so unboxing it before then throws
     * NullPointerException.
     */
    private Integer totalCount;

    private String searcherText;

    private List<String> appPaths = new ArrayList<>();

    /**
     * Starts at -1 rather than 0, so code that reads it before it is set sees -1.
     */
    private int menuNameNumber = -1;

    /**
     * Holds the same Device references the caller passed in, and Device equality is by reference,
     * so contains and remove only match those exact objects.
     */
    private List<Device> selectedDeviceList = new ArrayList<>();

    /**
     * Null until setSelectDevicesDialog stores a dialog; the manager keeps the reference until it
     * is replaced.
     */
    private SelectDevicesDialog selectDevicesDialog;

    /**
     * Paging starts at 1, not 0.
     */
    private Integer currentDevicePage = 1;

    /**
     * Each String key maps to its own list of devices; a key that was never put returns null from
     * get.
     */
    private Map<String, List<Device>> allDeviceMap = new HashMap<>();

    private AppListManager() {
    }

    public static AppListManager getIntance() {
        return INSTANCE;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public String getSearcherText() {
        return searcherText;
    }

    public void setSearcherText(String searcherText) {
        this.searcherText = searcherText;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public Map<String, Object> getParasMap() {
        return parasMap;
    }

    public void setParasMap(Map<String, Object> parasMap) {
        this.parasMap = parasMap;
    }

    public List<AppTestEntity> getAppTestEntityList() {
        return appTestEntityList;
    }

    public void setAppTestEntityList(List<AppTestEntity> appTestEntityList) {
        this.appTestEntityList = appTestEntityList;
    }

    public List<String> getAppPaths() {
        return appPaths;
    }

    public void setAppPaths(List<String> appPaths) {
        this.appPaths = appPaths;
    }

    public int getMenuNameNumber() {
        return menuNameNumber;
    }

    public void setMenuNameNumber(int menuNameNumber) {
        this.menuNameNumber = menuNameNumber;
    }

    public SelectDevicesDialog getSelectDevicesDialog() {
        return selectDevicesDialog;
    }

    public void setSelectDevicesDialog(SelectDevicesDialog selectDevicesDialog) {
        this.selectDevicesDialog = selectDevicesDialog;
    }

    public List<Device> getSelectedDeviceList() {
        return selectedDeviceList;
    }

    public void setSelectedDeviceList(List<Device> selectedDeviceList) {
        this.selectedDeviceList = selectedDeviceList;
    }

    public Integer getCurrentDevicePage() {
        return currentDevicePage;
    }

    public void setCurrentDevicePage(Integer currentDevicePage) {
        this.currentDevicePage = currentDevicePage;
    }

    public Map<String, List<Device>> getAllDeviceMap() {
        return allDeviceMap;
    }

    public void setAllDeviceMap(Map<String, List<Device>> allDeviceMap) {
        this.allDeviceMap = allDeviceMap;
    }
}
