// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.components;

import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Retention;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
    String value() default "";

    String file() default "";
}
