/*
 * Element for a single named entry inside signingConfigs. Its descriptor has no fixed block name
 * because the container uses it for every child, whatever the user called it. Its properties come
 * from constants on OhosSigningConfigItemModelImpl through the base class mapper.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosSigningConfigItemModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosSigningConfigItemDslElement extends OhosGradleDslBlockElement<OhosSigningConfigItemModelImpl> {

    public static final PropertiesElementDescription<OhosSigningConfigItemDslElement> OHOS_SIGNING_CONFIG_ITEM =
            new PropertiesElementDescription<>(null, OhosSigningConfigItemDslElement.class,
                    OhosSigningConfigItemDslElement::new);

    protected OhosSigningConfigItemDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
