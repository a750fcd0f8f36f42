package com.huawei.tools.idea.common.task;

/**
 * Gradle支持的Task类型。
 */
public class GradleTaskInfo {
    /**
     * 获取编译Js的Task名称：默认为compileJsWithNodeJs
     *
     * @param variant 变体
     * @return 编译Js的完整task名称
     */
    public static String getCompileJsWithNodeJsTaskName(String variant) {
       // Every getter here delegates to GradleTaskNameConstants, so the naming rule lives in one
       // place. The variant there is marked non-null.
       return GradleTaskNameConstants.COMPILE_JS_WITH_NODE_JS.getGradleTaskNameByVariant(variant);
    }

    /**
     * 获取构建预览所需资源task名称：默认为buildPreviewerResource
     *
     * @param variant 变体
     * @return 构建预览所需资源
     */
    public static String getBuildPreviewerResource(String variant) {
        return GradleTaskNameConstants.BUILD_PREVIEW_RESOURCE.getGradleTaskNameByVariant(variant);
    }

    /**
     * 获取构建资源问的Task名称：默认为generateResources
     *
     * @param variant 变体
     * @return 构建资源的完整task名称
     */
    public static String getGenerateResources(String variant) {
        return GradleTaskNameConstants.GENERATE_RESOURCES.getGradleTaskNameByVariant(variant);
    }

    /**
     * 获取构建Manifest问的Task名称：默认为generateJsManifest
     *
     * @param variant 变体
     * @return 构建Manifest的完整task名称
     */
    public static String getGenerateJsManifest(String variant) {
        return GradleTaskNameConstants.GENERATE_JS_MANIFEST.getGradleTaskNameByVariant(variant);
    }
}
