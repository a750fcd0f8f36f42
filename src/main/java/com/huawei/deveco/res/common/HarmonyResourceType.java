/*
 * Runtime-retained annotation on methods or types carrying one string value, which reflection can
 * read.
 */
package com.huawei.deveco.res.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface HarmonyResourceType {
    String value();
}
