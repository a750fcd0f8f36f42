/*
 * Provides the action that creates a new resource file. It is enabled only on a resource
 * directory, or on a qualifier directory directly beneath one. It opens a dialog offering every
 * registered per-folder-type subaction, and later creates the file through the subaction whose
 * folder type matches the target directory's name. The dialog gets a validator factory whose
 * lambda creates any missing qualifier and type subdirectories and stores the chosen root element
 * in a field. The create method reads that field afterwards, so the factory must run first for a
 * root element to be used; otherwise the subaction's plain create is called.
 */
package com.huawei.deveco.res.actions.file;

import com.google.common.collect.Maps;
import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.FileValidatorFactory;
import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.actions.NewResourceCreationHandler;
import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CreateHosResourceFileAction extends CreateHosResourceActionBase {

    private static final Logger LOG = Logger.getInstance(CreateHosResourceFileAction.class);

    /**
     * Enum map keyed by folder type, so iteration follows the enum's declaration order, and adding
     * a second subaction for the same type replaces the first.
     */
    private final Map<ResourceFolderType, CreateTypedHosResourceFileAction> mySubactions = Maps.newEnumMap(ResourceFolderType.class);
    /**
     * Root element tag chosen in the dialog, written by the validator factory lambda and read by
     * create; null or empty means no root element is applied.
     */
    private String myRootElement;
    private boolean myNavigate;

    public CreateHosResourceFileAction() {
        super(HarmonyEditorBundle.message("harmony.editor.resource.new.resource.action.title"),
                HarmonyEditorBundle.message("harmony.editor.resource.new.resource.action.description"), XmlFileType.INSTANCE.getIcon());
    }

    @NotNull
    public static CreateHosResourceFileAction getInstance() {
        // Casts whatever is registered under this id, so the id must name a
        // CreateHosResourceFileActionGroup or this throws ClassCastException.
        AnAction action = ActionManager.getInstance().getAction("Harmony.CreateHosResourcesActionGroup");
        return ((CreateHosResourceFileActionGroup) action).getCreateResourceFileAction();
    }

    public void add(CreateTypedHosResourceFileAction action) {
        mySubactions.put(action.getResourceFolderType(), action);
    }

    public Collection<CreateTypedHosResourceFileAction> getSubactions() {
        return this.mySubactions.values();
    }

    @Override
    protected boolean isEnabled(DataContext context) {
        // Both the base enablement and the location check must pass.
        if (!super.isEnabled(context)) {
            return false;
        } else {
            return isOutsideResourceTypeFolder(context);
        }
    }

    /**
     * Returns true only for a selected directory whose name is not a folder type, inside a known
     * module, with a PSI directory, that is either a resource directory itself or a qualifier
     * directory whose parent is one. Selecting a folder named like a folder type, or a plain file,
     * yields false.
     */
    public static boolean isOutsideResourceTypeFolder(@NotNull DataContext context) {
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(context);
        if (file != null) {
            if (!file.isDirectory()) {
                return false;
            } else if (ResourceFolderType.getFolderType(file.getName()) != null) {
                return false;
            } else {
                Module module = LangDataKeys.MODULE.getData(context);
                if (module == null) {
                    return false;
                } else {
                    PsiDirectory dir = PsiManager.getInstance(module.getProject()).findDirectory(file);
                    if (dir == null) {
                        return false;
                    } else if (HarmonyResourceUtils.isResourceDirectory(dir)) {
                        return true;
                    } else {
                        PsiDirectory parent = dir.getParent();
                        if (parent == null) {
                            return false;
                        } else {
                            // Qualifier case: exactly one level below a resource directory.
                            return HarmonyResourceUtils.isResourceDirectory(parent) && HosResourceUtil.isResourceQualifierdirectory(dir);
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    @Override
    @NotNull
    public PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        } else {
            this.myNavigate = true;
            VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
            if (file == null) {
                return PsiElement.EMPTY_ARRAY;
            } else {
                NewResourceCreationHandler newResourceHandler = NewResourceCreationHandler.getInstance(project);
                // The dialog receives every subaction, the resource directory found from the
                // context, the qualifier-panel setting and the lazily creating validator factory.
                CreateHosResourceFileDialogBase dialog =
                        newResourceHandler.createNewResourceFileDialog(module, this.mySubactions.values(), CreateResourceDialogUtils.findResourceDirectory(dataContext),
                                getDirectoryAttribute(module, file), createValidatorFactory(project));
                dialog.setTitle(HarmonyEditorBundle.message("harmony.editor.resource.new.resource.dialog.title"));
                dialog.showAndGet();
                // Returns an empty array whether the dialog is confirmed or cancelled.
                return PsiElement.EMPTY_ARRAY;
            }
        }
    }

    /**
     * The qualifier panel is shown by default and hidden when the parent of the selected directory
     * is a resource directory. A qualifier directory selected directly under one therefore hides
     * the panel, since its qualifier is already fixed.
     */
    private ResourceDirectoryBean getDirectoryAttribute(@NotNull Module module, @NotNull VirtualFile file) {
        ResourceDirectoryBean directoryAttribute = new ResourceDirectoryBean();
        directoryAttribute.setDirectoryName(file.getName());

        directoryAttribute.setShowQualifierPanel(true);

        VirtualFile parentFile = file.getParent();
        if (parentFile == null) {
            return directoryAttribute;
        } else {
            LocalResourceManager manager = new LocalResourceManager(module);
            boolean isResDir = parentFile.isDirectory() && manager.isResourceDir(parentFile);
            if (isResDir) {
                directoryAttribute.setShowQualifierPanel(false);
                return directoryAttribute;
            }
            return directoryAttribute;
        }
    }

    @NotNull
    private FileValidatorFactory createValidatorFactory(@NotNull Project project) {
        // Finds or creates the qualifier subdirectory under the resource directory, then the type
        // subdirectory under that. Both creations run inside write actions because PSI changes
        // need write access. The returned validator is bound to the type directory and to the
        // instance from getInstance rather than to this object.
        FileValidatorFactory factory = (resourceDirectory, quaifierdirName, typedirName, rootElement) -> {
            // Create the qualifier and type subdirectories on demand
            PsiDirectory resQualiferdir = resourceDirectory.findSubdirectory(quaifierdirName);
            PsiDirectory resTypedir;

            if (resQualiferdir == null) {
                resQualiferdir = ApplicationManager.getApplication().runWriteAction((Computable<PsiDirectory>) () -> resourceDirectory.createSubdirectory(quaifierdirName));
            }

            resTypedir = resQualiferdir.findSubdirectory(typedirName);
            if (resTypedir == null) {
                // Copy needed because resQualiferdir is reassigned, and a lambda may capture only
                // an effectively final variable.
                PsiDirectory finalResQualiferdir = resQualiferdir;
                resTypedir = ApplicationManager.getApplication().runWriteAction((Computable<PsiDirectory>) () -> finalResQualiferdir.createSubdirectory(typedirName));
            }

            // Side effect on this action, consumed later by create.
            myRootElement = rootElement;

            return new InputTextValidator(getInstance(), project, resTypedir);

        };

        return factory;
    }

    @Override
    @NotNull
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        // The subaction is chosen by the target directory's name, so the directory must be a type
        // folder.
        CreateTypedHosResourceFileAction action = getActionByDir(directory);
        if (action == null) {
            // Reached when the name is not a folder type or no subaction is registered for that
            // type.
            throw new IllegalArgumentException("Incorrect directory");
        } else {
            PsiElement[] elements;
            // A non-empty root element from the dialog routes to doCreateAndNavigate with that
            // root; otherwise the subaction's own create is used.
            if (myRootElement != null && !myRootElement.isEmpty()) {
                elements = action.doCreateAndNavigate(newName, directory, myRootElement);

                return elements;
            } else {
                elements = action.create(newName, directory);

                return elements;
            }
        }
    }

    /**
     * A directory named after a registered folder type returns that type's subaction; any other
     * name yields null.
     */
    private CreateTypedHosResourceFileAction getActionByDir(PsiDirectory directory) {
        String baseDirName = directory.getName();
        ResourceFolderType folderType = ResourceFolderType.getFolderType(baseDirName);
        return folderType == null ? null : this.mySubactions.get(folderType);
    }
}
