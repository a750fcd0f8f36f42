/*
 * Keeps a shared registry of UI components that must refresh together, and lets any caller refresh
 * them all at once. addUI registers an instance, delUI unregisters it, and changeUIList calls
 * changeUI on every instance still registered.
 */
package com.huawei.deveco.common.login;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ChangeUIComponent
 */
public interface ChangeUIComponent {
    Map<String, ChangeUIComponent> uiMap = new ConcurrentHashMap<>();

    /**
     * 添加选中联动实例
     *
     * @param project project
     * @param component uiComponent
     */
    static void addUI(Project project, ChangeUIComponent component) {
        if (project == null) {
            // Without a project the key is the component's own hash code, so separate instances
            // normally get separate entries.
            uiMap.put(String.valueOf(component.hashCode()), component);
        } else {
            // The key joins the project hash code and the component's class name, so each project
            // keeps one instance per class; registering a second instance of that class replaces
            // the first.
            uiMap.put(project.hashCode() + component.getClass().getName(), component);
        }
    }

    /**
     * 删除选中联动实例
     *
     * @param project project
     * @param component uiComponent
     */
    static void delUI(Project project, ChangeUIComponent component) {
        if (project == null) {
            // The two-argument remove only deletes the entry if it still maps to this exact
            // component, so an instance that was replaced cannot evict its replacement.
            uiMap.remove(String.valueOf(component.hashCode()), component);
        } else {
            uiMap.remove(project.hashCode() + component.getClass().getName(), component);
        }
    }

    /**
     * 改变UI
     */
    static void changeUIList() {
        // ConcurrentHashMap iteration tolerates concurrent addUI or delUI calls and may or may not
        // see those changes.
        uiMap.forEach((name, component) -> component.changeUI());
    }

    /**
     * 联动调用方法
     */
    void changeUI();
}
