// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a DOM child or attribute that must be present. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Required {
    boolean value() default true;

    boolean nonEmpty() default true;

    boolean identifier() default false;
}
