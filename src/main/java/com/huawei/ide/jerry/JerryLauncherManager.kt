/*
 * Keeps one launcher and one launcher status per project, each in its own map keyed by Project and
 * wrapped in an AtomicReference. createLauncher must run first for a project. It resets the
 * status, builds the launch parameters and stores the new launcher. The getters and setters only
 * read or swap the value inside the existing references. Before createLauncher has run, the
 * getters return null and the setters change nothing.
 */
package com.huawei.ide.jerry

import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.ide.jerry.config.JerryLauncherParam
import com.huawei.ide.jerry.util.LauncherStatus
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicReference

object JerryLauncherManager {

    private val launcherMap: MutableMap<Project, AtomicReference<JerryLauncher>> = mutableMapOf()
    private val stateMap: MutableMap<Project, AtomicReference<LauncherStatus>> = mutableMapOf()

    fun createLauncher(module: Module, moduleDir: String, isDebug: Boolean,
                       consolePrinter: ProcessHandlerConsolePrinter,
                       deviceType: String, isOhosTest: Boolean, variant: String): JerryLauncher {
        val project = module.project
        // The status is reset before the launcher is built, so launching again on the same project
        // replaces both reference objects.
        stateMap[project] = AtomicReference(LauncherStatus.INITIALIZING)
        val launchParam = JerryLauncherParam(isDebug).setDeviceType(deviceType)
            .setVariant(variant).resolveModule(moduleDir).setIsOhosTest(isOhosTest)
        val launcher = JerryLauncher(module, launchParam, consolePrinter)
        launcherMap[project] = AtomicReference(launcher)
        return launcher
    }

    fun getCurrentLauncher(project: Project): JerryLauncher? {
        return launcherMap[project]?.get()
    }

    fun getCurrentStatus(project: Project): LauncherStatus? {
        return stateMap[project]?.get()
    }

    fun setCurrentStatus(project: Project, state: LauncherStatus?) {
        stateMap[project]?.set(state)
    }

    fun setCurrentLauncher(project: Project, launcher: JerryLauncher?) {
        launcherMap[project]?.set(launcher)
    }
}
