/*
 * Hands out the watch data store for a project by returning the single shared WatchDaoImpl
 * instance for that project, so every caller sees the same data.
 */
package com.huawei.xray.debug.datacenter;

import com.huawei.xray.debug.datacenter.dao.WatchDao;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class WatchDaoFactory {
    private static final Logger LOG = Logger.getInstance(WatchDaoFactory.class);

    public static WatchDao getWatchDao(@NotNull Project project) {
        return WatchDaoImpl.getInstance(project);
    }
}
