// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A build.gradle file. */
public class GradleBuildFile extends GradleDslFile {
    public GradleBuildFile(VirtualFile file, Project project, String moduleName, BuildModelContext context) {
        super(file, project, moduleName, context);
    }
}
