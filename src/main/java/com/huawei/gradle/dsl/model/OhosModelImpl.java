/*
 * Wraps the parsed ohos block and gives models of its compileSdkVersion and entryModules
 * properties, its defaultConfig block and its signingConfigs container. Child blocks are fetched
 * with ensurePropertyElement on each call, and signing configurations are added to or removed from
 * the container element by name.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradlePropertyModelImpl;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.huawei.gradle.dsl.ohos.OhosKeyValueModel;
import com.huawei.gradle.dsl.ohos.OhosModel;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.huawei.gradle.dsl.parser.ohos.OhosDefaultConfigDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosSigningConfigItemDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosSigningConfigsDslElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the "ohos" block of a build.gradle file.
 */
public class OhosModelImpl implements OhosModel {
    public static final String COMPILE_SDK_VERSION = "compileSdkVersion";
    public static final String ENTRY_MODULES = "entryModules";

    @NotNull
    private final OhosDslElement myDslElement;

    public OhosModelImpl(@NotNull OhosDslElement dslElement) {
        myDslElement = dslElement;
    }

    @Override
    public ResolvedPropertyModel compileSdkVersion() {
        return new GradlePropertyModelImpl(myDslElement, COMPILE_SDK_VERSION);
    }

    @Override
    public OhosKeyValueModel defaultConfig() {
        // ensurePropertyElement gives the existing defaultConfig element or one made for it, so
        // the returned model has an element to write to.
        return new OhosKeyValueModelImpl(myDslElement.ensurePropertyElement(OhosDefaultConfigDslElement.OHOS_DEFAULT_CONFIG));
    }

    @Override
    public List<OhosSigningConfigItemModel> signingConfigs() {
        return getSigningConfigsElement().get();
    }

    /**
     * Adds an empty signing configuration of the given name and returns it.
     */
    @Override
    public OhosSigningConfigItemModel addSigningConfig(@NotNull String name) {
        OhosSigningConfigsDslElement signingConfigs = getSigningConfigsElement();
        // The item is built with its element description's constructor, with the signing container
        // as its parent. It is marked to be written with the method name create before
        // setNewElement attaches it.
        OhosSigningConfigItemDslElement item = OhosSigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM.constructor
                .apply(signingConfigs, GradleNameElement.create(name));
        item.setMethodName("create");
        signingConfigs.setNewElement(item);
        return new OhosSigningConfigItemModelImpl(item);
    }

    @Override
    public void removeSigningConfig(@NotNull String name) {
        // Removal goes through the same lookup, so the signingConfigs element is fetched or made
        // even when no item of that name exists.
        getSigningConfigsElement().removeProperty(name);
    }

    @Override
    public ResolvedPropertyModel entryModules() {
        return new GradlePropertyModelImpl(myDslElement, ENTRY_MODULES);
    }

    private OhosSigningConfigsDslElement getSigningConfigsElement() {
        return myDslElement.ensurePropertyElement(OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS);
    }
}
