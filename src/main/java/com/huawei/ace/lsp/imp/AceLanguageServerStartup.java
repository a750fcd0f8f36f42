package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.AceLanguageServerLoader;
import com.huawei.ace.lsp.AceVfsListener;
import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.common.ProjectUtil;
import com.intellij.ProjectTopics;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Starts the Ace language server for a project at startup, or later when a matching module
 * appears. runActivity acts only on projects accepted by isHarmonyProject: it first subscribes to
 * module additions, then checks existing modules for a content root holding src/main/js. Both
 * paths end in prepareAceProject, which hasRegistered guards by looking for a server wrapper under
 * the project URI whose extension manager is an AceLspExtensionManagerImpl, so repeated triggers
 * don't register a second server. The VFS listener is registered before the server definition is
 * added.
 */
public class AceLanguageServerStartup implements StartupActivity, Disposable {
    /**
     * System property read by Boolean.getBoolean; it enables the server's inspect mode only when
     * set to "true", case ignored.
     */
    private static final String INSPECT_PROPERTY_NAME = "languageserver.inspect";
    /**
     * Relative path looked up under each module content root to recognise an Ace module.
     */
    private static final String SRC_MAIN_JS = "src/main/js";

    @Override
    public void runActivity(@NotNull Project project) {
        if (isHarmonyProject(project)) {
            // 1. Register ModuleListener
            registerModuleListener(project);

            // 2. check if project contain ace module
            if (containAceModule(project)) {
                prepareAceProject(project);
            }
        }
    }

    private void registerModuleListener(@NotNull Project project) {
        project.getMessageBus().connect()
                .subscribe(ProjectTopics.MODULES, new ModuleListener() {
                    @Override
                    public void moduleAdded(@NotNull Project project, @NotNull Module module) {
                        // A new module without the source folder leaves the project unchanged.
                        if (containsAceSourcePath(module)) {
                            prepareAceProject(project);
                        }
                    }
                });
    }

    private boolean hasRegistered(@NotNull Project project) {
        Collection<LanguageServerWrapper> allServerWrappers =
                IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        // Any matching wrapper counts, even when other servers are also registered for the same
        // project URI.
        return allServerWrappers.stream()
                .map(LanguageServerWrapper::getExtensionManager)
                .anyMatch(manager -> manager instanceof AceLspExtensionManagerImpl);
    }

    private boolean isHarmonyProject(Project project) {
        return ProjectUtil.isHarmonyProject(project);
    }

    private boolean containAceModule(Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        // A project with no modules, or whose modules all lack the folder, yields false.
        return Arrays.stream(modules).anyMatch(module -> containsAceSourcePath(module));
    }

    private boolean containsAceSourcePath(Module module) {
        // A module without content roots never matches.
        return Arrays.stream(ModuleRootManager.getInstance(module).getContentRoots())
                .anyMatch(virtualFile -> virtualFile.findFileByRelativePath(SRC_MAIN_JS) != null);
    }

    /**
     * Registers the VFS listener and a language server definition for the project, unless an Ace
     * server is already registered.
     */
    private void prepareAceProject(@NotNull Project project) {
        // Without this check, the module listener and the startup scan could each add a server for
        // the same project.
        if (hasRegistered(project)) {
            return;
        }

        // 3. register VFS listener
        AceVfsListener.getInstance(project).registerVFSListener();

        // 4. load language server
        AceLanguageServer aceLanguageServer = new AceLanguageServerImpl();
        // supports debugging
        if (Boolean.getBoolean(INSPECT_PROPERTY_NAME)) {
            aceLanguageServer.setInspect(true);
        }
        AceLanguageServerLoader.addServerDefinitionForClient(aceLanguageServer, project);
    }

    @Override
    public void dispose() {
        Disposer.dispose(this);
    }
}
