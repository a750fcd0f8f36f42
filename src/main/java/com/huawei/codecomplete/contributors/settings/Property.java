/*
 * Marks a field or method as a user-visible setting, carrying its display title;
 * SmartAssistSettings.apply copies only fields carrying it.
 */
package com.huawei.codecomplete.contributors.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
  String title();
}
