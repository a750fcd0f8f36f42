package com.huawei.asm.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a previewer mock class that replaces the target method of the same name. Its
 * first parameter is the target instance (null for a static target), the others are the target's.
 * Kept at run time, as the previewer mock agent reads it from the class bytes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreviewerMockMethod {
}
