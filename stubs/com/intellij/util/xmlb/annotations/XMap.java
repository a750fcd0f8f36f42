// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XMap {
    String propertyElementName() default "";

    String keyAttributeName() default "key";

    String entryTagName() default "entry";
}
