package com.huawei.histudio.cpp.debugger.utils;

import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * utils for record node.
 */
public class LldbValueNodeHelper {
    private static final Object LOCK = new Object();

    private static Map<Project, LldbValueNodeHelper> SINGLEMAP = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, LldbValueNode> lldbValueNodeMap = new ConcurrentHashMap<String, LldbValueNode>();

    private String globalFuncName = null;

    /**
     * Get the helper for the given project.
     *
     * @param project project.
     * @return helper of the project.
     */
    public static LldbValueNodeHelper getInstance(Project project) {
        // The lock makes the check and the put one step, so each project gets exactly one helper.
        // An entry is removed when its project is disposed.
        synchronized (LOCK) {
            if (SINGLEMAP.get(project) == null) {
                SINGLEMAP.put(project, new LldbValueNodeHelper());
                Disposer.register(project, () -> SINGLEMAP.remove(project));
            }
            return SINGLEMAP.get(project);
        }

    }

    /**
     * Get the lldbValueNode map.
     *
     * @return The lldbValueNode map.
     */
    public Map<String, LldbValueNode> getLldbValueNodeMap() {
        // This is the live map, so entries added through it are the ones getLldbValueNode returns.
        return lldbValueNodeMap;
    }

    public LldbValueNode getLldbValueNode(String id) {
        return lldbValueNodeMap.get(id);
    }

    public String getGlobalFuncName() {
        return globalFuncName;
    }

    public void setGlobalFuncName(String globalName) {
        this.globalFuncName = globalName;
    }
}
