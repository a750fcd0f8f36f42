/*
 * Builds variant-specific Gradle task names by placing the variant, passed through
 * StringUtil.capitalize, between a fixed prefix and suffix held by each constant.
 */
package com.huawei.tools.idea.common.task;

import com.huawei.tools.idea.util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle支持的Task类型。
 */
enum GradleTaskNameConstants {

    /**
     * 编译Js的Task名称：默认为compileJsWithNodeJs
     */
    COMPILE_JS_WITH_NODE_JS("compile", "JsWithNodeJs"),

    /**
     * 构建预览所需资源: 默认为buildPreviewerResource
     */
    BUILD_PREVIEW_RESOURCE("build", "PreviewerResource"),

    /**
     * 构建资源问的Task名称：默认为generateResources
     */
    GENERATE_RESOURCES("generate", "Resources"),

    /**
     * 构建Manifest问的Task名称：默认为generateJsManifest
     */
    GENERATE_JS_MANIFEST("generate", "JsManifest");

    private final String prefix;

    private final String suffix;

    GradleTaskNameConstants(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * 返回task对应的完整名称
     *
     * @param variant 变体
     * @return 指定变体的完整名称
     */
    public String getGradleTaskNameByVariant(@NotNull String variant) {
        // No separator is added, so BUILD_PREVIEW_RESOURCE gives "build" + capitalize(variant) +
        // "PreviewerResource"; the resulting name is only as correct as the variant text passed
        // in.
        return prefix + StringUtil.capitalize(variant) + suffix;
    }
}
