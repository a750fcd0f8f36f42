/*
 * Container element for signingConfigs, in which each child block is a user-named signing config.
 * When the parser asks for a child description it gets the item element whatever the name. get()
 * wraps the parsed children in item models for callers of the model layer.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElementMap;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslNamedDomainContainer;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosSigningConfigItemModelImpl;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OhosSigningConfigsDslElement extends GradleDslElementMap implements GradleDslNamedDomainContainer {
    public static final PropertiesElementDescription<OhosSigningConfigsDslElement> OHOS_SIGNING_CONFIGS =
            new PropertiesElementDescription<>("signingConfigs", OhosSigningConfigsDslElement.class,
                    OhosSigningConfigsDslElement::new);

    /**
     * Names treated as present even when the script does not declare them.
     */
    public final List<String> implicitSigningConfigs = Arrays.asList("debug");

    @Override
    public PropertiesElementDescription<OhosSigningConfigItemDslElement> getChildPropertiesElementDescription(
            String name) {
        return OhosSigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM;
    }

    @Override
    public boolean implicitlyExists(@NotNull String name) {
        return implicitSigningConfigs.contains(name);
    }

    protected OhosSigningConfigsDslElement(@NotNull GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }

    @Override
    public boolean isBlockElement() {
        return true;
    }

    /**
     * Builds a fresh list on every call, with one new model wrapping each item child, so adding to
     * or removing from the list does not change the DSL tree.
     */
    public List<OhosSigningConfigItemModel> get() {
        List<OhosSigningConfigItemModel> result = new ArrayList<>();
        for (OhosSigningConfigItemDslElement dslElement : getValues(OhosSigningConfigItemDslElement.class)) {
            result.add(new OhosSigningConfigItemModelImpl(dslElement));
        }
        return result;
    }
}
