// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/** Imports one kind of the external project's data into the IDE's models. */
public abstract class AbstractProjectDataService<E, I> {
    public static final ExtensionPointName<AbstractProjectDataService<?, ?>> EP_NAME =
            ExtensionPointName.create("com.intellij.externalProjectDataService");

    public abstract Key<E> getTargetDataKey();

    public void importData(Collection<DataNode<E>> toImport, ProjectData projectData, Project project,
            IdeModifiableModelsProvider modelsProvider) {
    }
}
