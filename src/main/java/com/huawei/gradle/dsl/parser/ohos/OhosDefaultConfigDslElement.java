/*
 * Gives the defaultConfig block its own element type. Registered under that name, its descriptor's
 * constructor reference builds the element when the parser meets the block. Through the base
 * class, the OhosKeyValueModelImpl type argument supplies the property names the block recognises.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosKeyValueModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosDefaultConfigDslElement extends OhosGradleDslBlockElement<OhosKeyValueModelImpl> {
    public static final PropertiesElementDescription<OhosDefaultConfigDslElement> OHOS_DEFAULT_CONFIG =
            new PropertiesElementDescription<>("defaultConfig", OhosDefaultConfigDslElement.class,
                    OhosDefaultConfigDslElement::new);

    public OhosDefaultConfigDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
