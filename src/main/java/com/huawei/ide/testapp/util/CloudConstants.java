package com.huawei.ide.testapp.util;

/**
 * 方舟云测试相关的常量类
 */
public class CloudConstants {
    /**
     * 设备界面标题
     */
    public static final String SELECT_DEVICE_TITLE = "Select Device";

    /**
     * showFilterWindow的Type
     */
    public static final String SELECT_TYPE = "0";

    /**
     * CloudTest接口默认每页大小
     */
    public static final Long PAGE_SIZE = 7L;

    /**
     * 绿牌测试
     */
    public static final String GREEN_LABEL_TEST = "2";

    /**
     * 普通项目测试
     */
    public static final String COMMON_TEST = "1";

    /**
     * 测试类型-英文-兼容性测试
     */
    public static final String CATEGORY_COMPAT_STR_EN = "Compatibility Test";

    /**
     * 测试类型-英文-稳定性测试
     */
    public static final String CATEGORY_STAB_STR_EN = "Stability Test";

    /**
     * 测试类型-安全测试
     */
    public static final String CATEGORY_VULNERABLY_STR_EN = "Vulnerability Test";

    /**
     * 测试类型-安全测试
     */
    public static final String CATEGORY_PRIVACY_STR = "Privacy Test";

    /**
     * 测试类型-英文-性能测试
     */
    public static final String CATEGORY_PERFORMANCE_STR_EN = "Performance Test";

    /**
     * 测试类型-英文-功耗测试
     */
    public static final String CATEGORY_CONSUMPTION_STR_EN = "Consumption Test";

    /**
     * 漏洞测试
     */
    public static final String CATEGORY_VULNERABILITY_STR_EN = "Vulnerability Test";

    /**
     * 隐私测试
     */
    public static final String CATEGORY_PRIVACY_STR_EN = "privacy ";

    /**
     * 云测试上传应用失败
     */
    public static final int CREATE_CLOUD_TEST_UPLOAD_ERROR = 1;

    /**
     * 创建云测试任务失败
     */
    public static final int CREATE_CLOUD_TEST_ERROR = 3;

    /**
     * 创建云测试任务成功
     */
    public static final int CREATE_CLOUD_TEST_SUCCESS = 4;
    /**
     * 任务状态查询参数
     */
    public static final String STATUS_ALL = "1,2,3,4,6";

    /**
     * 任务查询应用来源
     */
    public static final String RESFROM = "Huawei";

    /**
     * 所有安全测试
     */
    public static final String ALL_SECURITY_TEST_TYPE = "15,16";

    /**
     * 所有云测试
     */
    public static final String ALL_CLOUD_TEST_TYPE = "1,2,6";

    /**
     * 漏洞测试
     */
    public static final String VULNERABILITY_TEST_TYPE = "15";

    /**
     * 隐私测试
     */
    public static final String PRIVACY_TEST_TYPE = "16";

    /**
     * 触发行为统计-创建云测试
     */
    public static final String TRACE_CLOUD_CREATE_TASK = "CreateCloudTest";

    /**
     * 触发行为统计-进入云测试
     */
    public static final String TRACE_CLOUD_ENTERCLOUDTEST = "EnterCloudTest";

    /**
     * 触发行为统计-查看报告云测试
     */
    public static final String TRACE_CLOUD_VIEWREPORTCLOUDTEST = "ViewReportCloudTest";

    /**
     * TV设备种类标识
     */
    public static final String DEVICE_KIND_TV = "3";

    /**
     * GT智能手表设备种类标识
     */
    public static final String DEVICE_KIND_GT_WATCH = "6";

    /**
     * 安全测试左侧菜单栏标识
     */
    public static final int SECURITY_TEST_MENU = 0;

    /**
     * 云测试左侧菜单栏标识
     */
    public static final int CLOUD_TEST_MENU = 1;

    /**
     * 兼容性测试
     */
    public static final String TASK_TYPE_COMPATIBILITY = "1";
    /**
     * 稳定性测试
     */
    public static final String TASK_TYPE_STABILITY = "2";
    /**
     * 性能测试
     */
    public static final String TASK_TYPE_PERFORMANCE = "6";

    /**
     * 获取设备列表分页每页大小
     */
    public static final Long DEVICE_PAGE_SIZE = 12L;

    /**
     * 设备名最大显示大小
     */
    public static final int DEVICE_NAME_MAXSIZE = 12;

    /**
     * 大陆地区国家编码
     */
    public static final String COUNTRY_CODE_CHINA = "CN";
}
