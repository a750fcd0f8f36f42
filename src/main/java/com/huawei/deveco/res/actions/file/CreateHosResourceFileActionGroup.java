/*
 * Assembles the new-resource action group from one main file action and three typed subactions for
 * the layout, graphic and element folders. Each subaction is registered on the main action and
 * also added to the group directly, after the main action. The graphic subaction limits root tags
 * to HosGraphicDomUtil's possible roots, and the element subaction builds its tags from the
 * resource types related to the element folder. The main action is kept so
 * CreateHosResourceFileAction.getInstance can reach it through the action manager.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.graphic.HosGraphicDomUtil;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateHosResourceFileActionGroup extends DefaultActionGroup {

    /**
     * Same instance returned to callers of CreateHosResourceFileAction.getInstance.
     */
    private final CreateHosResourceFileAction myMajorAction;

    public CreateHosResourceFileActionGroup() {
        CreateHosResourceFileAction fileAction = new CreateHosResourceFileAction();
        fileAction.add(new CreateSingleHosResourceFileAction(
                ResourceFolderType.LAYOUT.getDisplayName(), ResourceFolderType.LAYOUT));
        fileAction.add(new CreateSingleHosResourceFileAction(
                ResourceFolderType.GRAPHIC.getDisplayName(), ResourceFolderType.GRAPHIC) {
            @NotNull
            @Override
            public List<String> getAllowedTagNames(@NotNull Module module) {
                return HosGraphicDomUtil.getPossibleRoots();
            }
        });
        fileAction.add(new CreateSingleHosResourceFileAction(
                ResourceFolderType.ELEMENT.getDisplayName(), ResourceFolderType.ELEMENT) {
            @NotNull
            @Override
            public List<String> getAllowedTagNames(@NotNull Module module) {
                // Each resource type related to the element folder contributes its name as an
                // allowed root tag, in the order returned.
                List<ResourceType> resourceTypes = FolderTypeRelationship.getRelatedResourceTypes(ResourceFolderType.ELEMENT);
                List<String> result = new ArrayList<>();

                resourceTypes.forEach(resourceType -> {
                    result.add(resourceType.getName());
                });

                return result;
            }
        });

        this.myMajorAction = fileAction;

        this.add(myMajorAction);

        // Order follows the folder-type enum, because the subactions come from an enum map, not
        // from insertion order.
        for (CreateTypedHosResourceFileAction subaction : myMajorAction.getSubactions()) {
            this.add(subaction);
        }
    }

    @NotNull
    public CreateHosResourceFileAction getCreateResourceFileAction() {
        return this.myMajorAction;
    }
}
