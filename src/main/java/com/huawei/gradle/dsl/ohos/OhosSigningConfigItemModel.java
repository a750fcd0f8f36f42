package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import org.jetbrains.annotations.NotNull;

/**
 * One named block inside signingConfigs. The block name is the item's identity, not a property.
 */
public interface OhosSigningConfigItemModel extends GradleDslModel {
    @NotNull
    String name();

    /**
     * Rename the signingConfig to the given name
     */
    void rename(@NotNull String name);

    @NotNull
    ResolvedPropertyModel storeFile();

    /**
     * Both passwords use PasswordPropertyModel rather than ResolvedPropertyModel.
     */
    @NotNull
    PasswordPropertyModel storePassword();

    @NotNull
    ResolvedPropertyModel keyAlias();

    @NotNull
    PasswordPropertyModel keyPassword();

    @NotNull
    ResolvedPropertyModel signAlg();

    @NotNull
    ResolvedPropertyModel profile();

    @NotNull
    ResolvedPropertyModel certpath();

    /**
     * Copy all the values from this signingConfig into a new one that is
     * returned
     */
    OhosSigningConfigItemModel copy();
}
