package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the top-level ohos block. Its nested blocks are defaultConfig and signingConfigs.
 */
public interface OhosModel extends GradleDslModel {
    ResolvedPropertyModel compileSdkVersion();

    OhosKeyValueModel defaultConfig();

    /**
     * Each call may build new item models over the parsed signing config blocks, so the list is
     * not live.
     */
    List<OhosSigningConfigItemModel> signingConfigs();

    /**
     * Adds a named signing config block with the given name.
     */
    OhosSigningConfigItemModel addSigningConfig(@NotNull String name);

    /**
     * Removes the signing config from the ohos block.
     */
    void removeSigningConfig(@NotNull String name);

    /**
     * Unlike defaultConfig and signingConfigs, this is a plain property of the ohos block and not
     * a nested block.
     */
    ResolvedPropertyModel entryModules();
}
