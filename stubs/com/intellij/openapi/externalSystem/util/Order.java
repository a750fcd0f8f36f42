// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The order in which data services run; lower first.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Order {
    int value();
}
