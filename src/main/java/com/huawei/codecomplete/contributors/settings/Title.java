/*
 * Attaches a display label to a field, such as an enum constant of ExceptionHandlingMode.
 */
package com.huawei.codecomplete.contributors.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Title {
  String value();
}
