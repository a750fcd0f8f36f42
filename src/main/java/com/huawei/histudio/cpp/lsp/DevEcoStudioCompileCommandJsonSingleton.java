package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.util.ArrayUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * compile command json generator
 */
public class DevEcoStudioCompileCommandJsonSingleton {
    private static final Logger LOG = Logger.getInstance(DevEcoStudioCompileCommandJsonSingleton.class);
    private static final String CMAKE_LISTS_TXT = "CMakeLists.txt";
    private final Project project;

    /**
     * Once true, this is never reset here, so every later call for any module returns at once.
     */
    private boolean serverStarted = false;

    private DevEcoStudioCompileCommandJsonSingleton(Project project) {
        this.project = project;
    }

    public static DevEcoStudioCompileCommandJsonSingleton getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, DevEcoStudioCompileCommandJsonSingleton.class);
    }

    /**
     * check if there is at least one CMakeLists in the given module.
     *
     * @param module to check
     */
    public synchronized void createCompileDatabase(@NotNull Module module) {
        // This check runs under synchronized, so concurrent calls cannot both register a server.
        if (serverStarted) {
            return;
        }
        long starTime = System.currentTimeMillis();

        // FilenameIndex needs finished indexing, so the lookup runs in smart mode under a read
        // action.
        DumbService.getInstance(module.getProject()).runReadActionInSmartMode(() -> {
            PsiFile[] files = FilenameIndex.getFilesByName(project, CMAKE_LISTS_TXT, module.getModuleContentScope());
            if (!ArrayUtil.isEmpty(files)) {
                // start a new lsp server.
                boolean added = DevEcoStudioLspConfiguration.addServerDefinitionForClient(project);
                // jump over other modules;
                LOG.info(String.format(Locale.ROOT, "Found cmake file in module %s , take %dms", module.getName(),
                        System.currentTimeMillis() - starTime));
                // Set only after a CMakeLists.txt was found and a definition added. A module
                // without one, or a missing clangd, leaves it false, so the next sync checks again.
                this.serverStarted = added;
            } else {
                LOG.info(String.format(Locale.ROOT, "Not found cmake file in module %s , take %dms", module.getName(),
                        System.currentTimeMillis() - starTime));
            }
        });
    }
}
