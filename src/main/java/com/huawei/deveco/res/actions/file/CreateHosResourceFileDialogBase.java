/*
 * Holds the shared parts of resource-file dialogs: the help, cancel and OK buttons, and a map from
 * resource folder type to its creating action. setupSubActions fills both the map and the type
 * combo. getSelectedAction reads the combo selection back through the map, so it returns null
 * until setupSubActions has run. Subclasses supply the file name and the OK-state logic.
 */
package com.huawei.deveco.res.actions.file;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.huawei.deveco.res.actions.CreateHosResourceDialogBase;
import com.huawei.deveco.res.actions.HelpAction;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for dialogs that create resource files.
 */
public abstract class CreateHosResourceFileDialogBase extends CreateHosResourceDialogBase {
    /**
     * EnumMap keyed by folder type; two actions of one type keep only the later one here, while
     * both still get combo items.
     */
    protected final Map<ResourceFolderType, CreateTypedHosResourceFileAction> myResType2ActionMap =
        Maps.newEnumMap(ResourceFolderType.class);

    protected CreateHosResourceFileDialogBase(@Nullable Project project) {
        super(project);
    }

    @VisibleForTesting
    @NotNull
    public abstract String getFileName();

    @Override
    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[] {new HelpAction(), getCancelAction()};
    }

    @Override
    @NotNull
    protected Action[] createActions() {
        return new Action[] {getOKAction()};
    }

    protected void setupSubActions(@NotNull Collection<CreateTypedHosResourceFileAction> allActions,
        @NotNull TemplateKindCombo resourceTypeCombo) {
        CreateTypedHosResourceFileAction[] actions = allActions.toArray(new CreateTypedHosResourceFileAction[0]);
        // Sorted by toString, the same text each combo item shows.
        Arrays.sort(actions, Comparator.comparing(CreateTypedHosResourceFileAction::toString));
        for (CreateTypedHosResourceFileAction action : actions) {
            ResourceFolderType folderType = action.getResourceFolderType();
            myResType2ActionMap.put(folderType, action);
            // Each item's name is the folder type name, which getSelectedAction turns back into a
            // map key.
            resourceTypeCombo.addItem(action.toString(), null, folderType.getName());
        }
    }

    protected CreateTypedHosResourceFileAction getSelectedAction(TemplateKindCombo resourceTypeCombo) {
        // An empty or unknown selection gives a null folder type and thus a null action.
        ResourceFolderType resourceFolderType = ResourceFolderType.getFolderType(resourceTypeCombo.getSelectedName());
        if (resourceFolderType == null) {
            return null;
        }
        return myResType2ActionMap.get(resourceFolderType);
    }

    /**
     * Updates OK action
     */
    protected abstract void updateOkAction();
}
