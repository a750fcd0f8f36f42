/*
 * Lifecycle states of a project's launcher, tracked by JerryLauncherManager.
 */
package com.huawei.ide.jerry.util

enum class LauncherStatus {
    INITIALIZING,
    INITIALIZED,
    STARTING,
    STARTED,
    TERMINATING,
    TERMINATED
}
