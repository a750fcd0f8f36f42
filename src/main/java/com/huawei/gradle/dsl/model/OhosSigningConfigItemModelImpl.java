/*
 * Gives property models for the fields of one named signing configuration, each made anew over the
 * wrapped element and its property name, and can rename the block or copy it. The copy is built
 * under the same parent but is not attached to it, and it takes only literal values.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradlePropertyModelImpl;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.huawei.gradle.dsl.parser.ohos.OhosSigningConfigItemDslElement;

import org.jetbrains.annotations.NotNull;

/**
 * Model of one named block inside "ohos { signingConfigs { ... } }".
 */
public class OhosSigningConfigItemModelImpl implements OhosSigningConfigItemModel {
    public static final String STORE_FILE = "storeFile";
    public static final String STORE_PASSWORD = "storePassword";
    public static final String KEY_ALIAS = "keyAlias";
    public static final String KEY_PASSWORD = "keyPassword";
    public static final String SIGN_ALG = "signAlg";
    public static final String PROFILE = "profile";
    public static final String CERTPATH = "certpath";

    @NotNull
    private final OhosSigningConfigItemDslElement myDslElement;

    public OhosSigningConfigItemModelImpl(@NotNull OhosSigningConfigItemDslElement dslElement) {
        myDslElement = dslElement;
    }

    @NotNull
    @Override
    public String name() {
        return myDslElement.getName();
    }

    @Override
    public void rename(@NotNull String name) {
        myDslElement.getNameElement().rename(name);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel storeFile() {
        return new GradlePropertyModelImpl(myDslElement, STORE_FILE);
    }

    @NotNull
    @Override
    public PasswordPropertyModel storePassword() {
        // The password properties use the same implementation class, which also serves as a
        // PasswordPropertyModel, so they differ from the others only in the type returned.
        return new GradlePropertyModelImpl(myDslElement, STORE_PASSWORD);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel keyAlias() {
        return new GradlePropertyModelImpl(myDslElement, KEY_ALIAS);
    }

    @NotNull
    @Override
    public PasswordPropertyModel keyPassword() {
        return new GradlePropertyModelImpl(myDslElement, KEY_PASSWORD);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel signAlg() {
        return new GradlePropertyModelImpl(myDslElement, SIGN_ALG);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel profile() {
        return new GradlePropertyModelImpl(myDslElement, PROFILE);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel certpath() {
        return new GradlePropertyModelImpl(myDslElement, CERTPATH);
    }

    /**
     * Returns a detached snapshot with this block's name and values; changing either one leaves the other as it is.
     */
    @Override
    public OhosSigningConfigItemModel copy() {
        OhosSigningConfigItemDslElement copy = OhosSigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM.constructor
                .apply(myDslElement.getParent(), GradleNameElement.create(name()));
        for (GradleDslElement element : myDslElement.getAllPropertyElements()) {
            // Only literal values are carried over. A value given as a reference, a method call or
            // a nested block is left out of the copy; for example, a storeFile given as a string
            // is copied while one given through a call is not.
            if (element instanceof GradleDslLiteral) {
                copy.setLiteralValue(element.getName(), ((GradleDslLiteral) element).getValue());
            }
        }
        return new OhosSigningConfigItemModelImpl(copy);
    }
}
