// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project.manage;

public class AbstractProjectDataService<T, U> {
}
