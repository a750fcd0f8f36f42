/*
 * Converts between the localized labels shown in the app list filters and the code strings used
 * for test types and statuses, and refreshes the app list views. getTestType and getTestStatus
 * build lists of CloudMessageBundle texts. getTaskType and getStatus turn a selected text into a
 * code, and coverTestType and coverStatus turn a code back into a text. The refresh methods read
 * and reset shared state in the AppListManager singleton: its mode value picks security or cloud
 * test types, and its type flag picks which list view and which query keys are used.
 */
package com.huawei.ide.testapp.base;

import com.huawei.ide.testapp.exception.TestCenterException;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.AppListCard;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.CloudTestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCloudTestUtils {

    /**
     * 获取初始化AppList卡片测试类型下拉框内容信息
     */
    public static List<String> getTestType() {
        // The first entry is always the all-types label. Mode 0 adds two types and any other mode
        // adds three, so the list holds 3 or 4 entries.
        List<String> testTypeList = new ArrayList<>();
        if (0 == AppListManager.getIntance().getMenuNameNumber()) {
            testTypeList.add(CloudMessageBundle.message("ALL_TEST_TYPE"));
            testTypeList.add(CloudMessageBundle.message("VULNERABILITY_TEST"));
            testTypeList.add(CloudMessageBundle.message("PRIVACY_TYPE"));
        } else {
            testTypeList.add(CloudMessageBundle.message("ALL_TEST_TYPE"));
            testTypeList.add(CloudMessageBundle.message("COMPATIBILITY_TYPE"));
            testTypeList.add(CloudMessageBundle.message("STABILITY_TYPE"));
            testTypeList.add(CloudMessageBundle.message("PERFORMANCE_TYPE"));
        }
        return testTypeList;
    }

    /**
     * 获取初始化AppList卡片测试状态下拉框内容信息
     */
    public static List<String> getTestStatus() {
        // Five entries in a fixed order; the blocked label that getStatus and coverStatus handle
        // is not offered here.
        List<String> testStatusList = new ArrayList<>();
        testStatusList.add(CloudMessageBundle.message("ALL_TEST_STATE"));
        testStatusList.add(CloudMessageBundle.message("IN_THE_LINE"));
        testStatusList.add(CloudMessageBundle.message("TESTING"));
        testStatusList.add(CloudMessageBundle.message("PASS"));
        testStatusList.add(CloudMessageBundle.message("DID_NOT_PASS"));
        return testStatusList;
    }

    /**
     * 根据中文测试类型获取测试类型
     */
    public static String getTaskType(String item) throws  TestCenterException{
        // Each label is compared against a freshly looked-up bundle text, so a null or unknown
        // item matches nothing and ends in the exception. All types defers to
        // CloudTestUtils.setAllTestTypeByMenu; the other labels map to fixed codes, e.g. the
        // stability label gives "2".
        if (CloudMessageBundle.message("ALL_TEST_TYPE").equals(item)) {
            return CloudTestUtils.setAllTestTypeByMenu();
        } else if (CloudMessageBundle.message("VULNERABILITY_TEST").equals(item)) {
            return "15";
        } else if (CloudMessageBundle.message("PRIVACY_TYPE").equals(item)) {
            return "16";
        } else if (CloudMessageBundle.message("STABILITY_TYPE").equals(item)) {
            return "2";
        } else if (CloudMessageBundle.message("COMPATIBILITY_TYPE").equals(item)) {
            return "1";
        } else if (CloudMessageBundle.message("PERFORMANCE_TYPE").equals(item)) {
            return "6";
        } else {
            throw new TestCenterException("test type is null");
        }
    }

    /**
     * 根据中文测试状态获取测试状态
     */
    public static String getStatus(String item) throws  TestCenterException {
        // equals is called on item, so item must be non-null; a null raises NullPointerException
        // rather than TestCenterException.
        if (item.equals(CloudMessageBundle.message("IN_THE_LINE"))) {
            return "1";
        } else if (item.equals(CloudMessageBundle.message("TESTING"))) {
            return "2";
        } else if (item.equals(CloudMessageBundle.message("BLOCK"))) {
            return "6";
        } else if (item.equals(CloudMessageBundle.message("PASS"))) {
            return "3";
        } else if (item.equals(CloudMessageBundle.message("DID_NOT_PASS"))) {
            return "4";
        } else if (item.equals(CloudMessageBundle.message("ALL_TEST_STATE"))) {
            // All states joins every status code except "5" into one comma-separated string.
            return "1,2,3,4,6";
        } else {
            throw new TestCenterException("test status is null");
        }
    }

    /**
     * 根据测试类型测试码获取测试类型中文
     */
    public static String coverTestType(String testType) {
        // Reverses getTaskType for single codes. An unmatched code such as "3" keeps this default
        // and shows as all types. A switch on a null String throws NullPointerException, so
        // testType must be non-null.
        String chinesetype = CloudMessageBundle.message("ALL_TEST_TYPE");
        switch (testType) {
            case "15":
                chinesetype = CloudMessageBundle.message("VULNERABILITY_TEST");
                break;
            case "16":
                chinesetype = CloudMessageBundle.message("PRIVACY_TYPE");
                break;
            case "2":
                chinesetype = CloudMessageBundle.message("STABILITY_TYPE");
                break;
            case "1":
                chinesetype = CloudMessageBundle.message("COMPATIBILITY_TYPE");
                break;
            case "6":
                chinesetype = CloudMessageBundle.message("PERFORMANCE_TYPE");
                break;
            default:
        }
        return chinesetype;
    }

    /**
     * 根据测试状态码获取测试状态中文
     */
    public static String coverStatus(String status) {
        // The default is the pass label, so "3" and every unlisted code, e.g. "9", display as
        // pass. Both "5" and "6" show as blocked, while getStatus maps blocked back only to "6".
        String chineseStatus = CloudMessageBundle.message("PASS");
        switch (status) {
            case "1":
                chineseStatus = CloudMessageBundle.message("IN_THE_LINE");
                break;
            case "2":
                chineseStatus = CloudMessageBundle.message("TESTING");
                break;
            case "4":
                chineseStatus = CloudMessageBundle.message("DID_NOT_PASS");
                break;
            case "6":
            case "5":
                chineseStatus = CloudMessageBundle.message("BLOCK");
                break;
            default:
        }
        return chineseStatus;
    }

    /**
     *  刷新AppList卡片覆盖到UI
     */
    public static void refreshAppListCard(MainPanel mainPanel, boolean isTimer) {
        // A null panel leaves both the shared state and the view untouched.
        if (mainPanel != null) {
            // Clears the cached project and list data in the shared manager before rebuilding, so
            // the rebuilt card starts from an empty list with no total count.
            AppListManager.getIntance().setProjectName(null);
            AppListManager.getIntance().setProjectId(null);
            AppListManager.getIntance().setAppTestEntityList(new ArrayList<>());
            AppListManager.getIntance().setTotalCount(null);
            // Type flag "1" shows the view at card index 0; any other flag, including null, shows
            // the view at index 1. isTimer is passed on unchanged.
            if ("1".equals(AppListManager.getIntance().getTypeFlag())) {
                mainPanel.addAppListViewToCard(0, isTimer);
            } else {
                mainPanel.addAppListViewToCard(1, isTimer);
            }
        }
    }

    public static void refreshAppTaskListCard(AppListCard appListCard) {
        // The map is changed in place, so the reset search text and page stay in the shared
        // manager for later queries too.
        Map<String, Object> paras = AppListManager.getIntance().getParasMap();
            // A null search text becomes an empty string, so the name filter put into the map
            // below is never null.
            String appName = null == AppListManager.getIntance().getSearcherText() ? "" : AppListManager.getIntance().getSearcherText();
            if (null != paras) {
                // Flag "1" queries use appName and a Long currentPage; other flags use keyword and
                // pageNumb.
                if ("1".equals(AppListManager.getIntance().getTypeFlag())) {
                    paras.remove("appName");
                    paras.put("appName", appName);
                    Long pageNumber = null;
                    if(paras.get("currentPage") instanceof  Long){
                        pageNumber = (Long) paras.get("currentPage");
                    }
                    // Any page after the first goes back to 1L, e.g. 3L becomes 1L, so a new
                    // search starts on the first page; a missing or non-Long value is left as is.
                    if (null != pageNumber && pageNumber > 1) {
                        paras.remove("currentPage");
                        paras.put("currentPage", 1L);
                    }
                } else {
                    paras.remove("keyword");
                    paras.put("keyword", appName);
                    Integer pageNumber = null;
                    if (paras.get("pageNumb") instanceof Integer) {
                        pageNumber = (Integer) paras.get("pageNumb");
                    }
                    // An Integer page above 0, e.g. 2, is replaced by the string "0", not an
                    // Integer. On the next call the instanceof Integer test fails and the value is
                    // left as it is.
                    if (null != pageNumber && pageNumber > 0) {
                        paras.remove("pageNumb");
                        paras.put("pageNumb", "0");
                    }
                }
                // Only reached with a non-null map; with null paras the card is not asked to
                // reload.
                appListCard.appTestListTask(paras);
            }
    }
}
