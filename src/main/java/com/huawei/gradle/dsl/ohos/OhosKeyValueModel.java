/*
 * Exposes one property, compatibleSdkVersion, as a resolved property model that can be read and
 * edited.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface OhosKeyValueModel extends GradleDslModel {
    ResolvedPropertyModel compatibleSdkVersion();
}
