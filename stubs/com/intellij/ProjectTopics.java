// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij;
import com.intellij.openapi.roots.ModuleRootListener;

import com.intellij.openapi.project.ModuleListener;
import com.intellij.util.messages.Topic;

public class ProjectTopics {
    public static final Topic<ModuleListener> MODULES = new Topic<>("modules added or removed from project", ModuleListener.class);

    public static final Topic<ModuleRootListener> PROJECT_ROOTS = new Topic<>("project root changes", ModuleRootListener.class);
}
