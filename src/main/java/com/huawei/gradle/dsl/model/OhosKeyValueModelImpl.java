/*
 * Exposes the compatibleSdkVersion property of an ohos defaultConfig element as a property model.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradlePropertyModelImpl;
import com.huawei.gradle.dsl.ohos.OhosKeyValueModel;
import com.huawei.gradle.dsl.parser.ohos.OhosDefaultConfigDslElement;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the "defaultConfig" block inside "ohos".
 */
public class OhosKeyValueModelImpl implements OhosKeyValueModel {
    public static final String COMPATIBLE_SDK_VERSION = "compatibleSdkVersion";

    @NotNull
    private final OhosDefaultConfigDslElement myDslElement;

    public OhosKeyValueModelImpl(@NotNull OhosDefaultConfigDslElement dslElement) {
        myDslElement = dslElement;
    }

    @Override
    public ResolvedPropertyModel compatibleSdkVersion() {
        return new GradlePropertyModelImpl(myDslElement, COMPATIBLE_SDK_VERSION);
    }
}
