package com.huawei.deveco.res.dom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the attrs.xml components whose attributes an element supports.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Styleable {
    String[] value();

    /**
     * The package declaring the components; only "ohos" components are read.
     */
    String packageName() default "ohos";
}
