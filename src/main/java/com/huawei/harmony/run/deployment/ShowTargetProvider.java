/*
 * Checks that the SDK provides an existing execute path for the module's API version and, if so,
 * opens RouterDeviceDialog on that path and returns its device futures. Each failed check returns
 * null: a null facet or module is logged, and a missing or nonexistent path raises an error
 * notification. A cancelled dialog also returns null.
 */
package com.huawei.harmony.run.deployment;

import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.PathUtil;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

public class ShowTargetProvider {
    private static final Logger LOG = Logger.getInstance(ShowTargetProvider.class);

    /**
     * launch prompting dialog to select devices
     *
     * @param facet   AndroidFacet
     * @return DeviceFuturesWrapper
     */
    public DeviceFuturesWrapper showPrompt(@NotNull AndroidFacet facet) {
        if (facet == null || facet.getModule() == null) {
            LOG.warn("facet or module cannot be null");
            return null;
        }

        // Get the api version of the module
        Project project = facet.getModule().getProject();
        int apiVersion = ProjectUtil.getApiVersion(facet.getModule());
        // The path depends on the module's API version, so modules on different versions may use
        // different script locations.
        Optional<String> findDevJsFilePath = PathUtil.getExecutePath(apiVersion);

        // findDev.js path is empty
        if (!findDevJsFilePath.isPresent()) {
            DebuggerUtils.notifyError("JS path in the SDK is empty.", project);
            return null;
        }

        // The execute path does not exist.
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(findDevJsFilePath.get()));
        // Checked before the dialog is built, because the dialog runs the script in its
        // constructor.
        if (!optionalFile.get().exists()) {
            DebuggerUtils.notifyError("Router path in the SDK is empty.", project);
            return null;
        }

        RouterDeviceDialog dialog = new RouterDeviceDialog(project, findDevJsFilePath.get());

        return dialog.showAndGet() ? dialog.getDeviceFutures() : null;
    }
}
