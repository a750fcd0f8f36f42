/*
 * Represents the ohos block of a build file. The OHOS descriptor lets the build file create this
 * element for a block named ohos. The child map then tells the parser which nested blocks become
 * typed elements: defaultConfig as a plain block and signingConfigs as a named container. Plain
 * properties inside ohos are mapped by the base class from constants on OhosModelImpl.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.huawei.gradle.dsl.model.OhosModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosDslElement extends OhosGradleDslBlockElement<OhosModelImpl> {
    public static final PropertiesElementDescription<OhosDslElement> OHOS =
            new PropertiesElementDescription<>("ohos", OhosDslElement.class,
                    OhosDslElement::new);

    public static final ImmutableMap<String, PropertiesElementDescription> CHILD_PROPERTIES_ELEMENTS_MAP =
            new ImmutableMap.Builder<String, PropertiesElementDescription>()
                    .put("defaultConfig", OhosDefaultConfigDslElement.OHOS_DEFAULT_CONFIG)
                    .put("signingConfigs", OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS)
                    .build();

    protected OhosDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }

    protected @NotNull
    ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        return CHILD_PROPERTIES_ELEMENTS_MAP;
    }
}
