/*
 * Static helpers for SDK setup: they check the SDK location stored in application properties,
 * build the validator chain for a chosen location, fetch the remote component list off the calling
 * thread behind a modal progress, and find a Node.js directory. Two property keys act as shared
 * state: "huawei.sdk.location", read by getSdkPath, and "ace.nodejs.path", read and written by
 * validateNodeJSPath. Environment values are read once at class load, so later changes to
 * NODE_HOME or PATH within the running process are not seen.
 */
package com.huawei.deveco.sdkmanager.ui.util;

import com.google.common.base.Strings;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.validator.AsciiCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.validator.EmptyLocationValidator;
import com.huawei.deveco.sdkmanager.idea.validator.IllegalCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.validator.InvalidSlashesValidator;
import com.huawei.deveco.sdkmanager.idea.validator.PathLengthValidator;
import com.huawei.deveco.sdkmanager.idea.validator.PathWritableValidator;
import com.huawei.deveco.sdkmanager.idea.validator.SystemRootFileValidator;
import com.huawei.deveco.sdkmanager.idea.validator.ValidatorChains;
import com.huawei.deveco.sdkmanager.ui.EdtTask;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.SdkPath;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public class SdkUtil {
    private static final Logger LOGGER = Logger.getInstance(SdkUtil.class);

    /**
     * Property key under which validateNodeJSPath keeps the chosen Node.js directory; a stored
     * non-empty value is consulted first and is never overwritten by the fallbacks.
     */
    private static final String ACE_NODE_PATH = "ace.nodejs.path";
    /**
     * Built from the SystemDrive environment variable, which only Windows sets. For example, C:
     * gives C:\Program Files\nodejs.
     */
    private static final Path DEFAULT_NODE_JS_PATH = Paths.get(Strings.nullToEmpty(System.getenv("SystemDrive")), "Program Files", "nodejs").normalize();
    /**
     * Null when NODE_HOME is unset; isValidNodeJSPath treats null as invalid.
     */
    private static final String NODE_HOME = System.getenv("NODE_HOME");
    /**
     * Empty rather than null when PATH is unset, so the later split never runs on null.
     */
    private static final String OS_PATH = Strings.nullToEmpty(System.getenv("PATH"));
    /**
     * Separator of the Path variable: ";" on Windows, ":" elsewhere.
     */
    private static final String SEMICOLON = File.pathSeparator;

    /**
     * check sdk location is valid.
     *
     * @return True if sdk location is valid sdk location.
     */
    public static boolean hasValidSdk(String sdkLocation) {
        // Null or empty locations fail here without touching the file system.
        if (StringUtil.isEmpty(sdkLocation)) {
            return false;
        }
        File sdkFile = new File(sdkLocation);
        // Whether the directory qualifies is decided entirely by SdkPath.validateSdk.
        return SdkPath.validateSdk(sdkFile);
    }

    /**
     * Validators for an sdk location.
     *
     * @return ValidatorChains
     */
    public static ValidatorChains getValidatorChains() {
        // Each call builds a new chain, with validators added in the listed order, starting with
        // the writability check.
        ValidatorChains validatorChains = new ValidatorChains();
        validatorChains
                .addValidator(new PathWritableValidator())
                .addValidator(new EmptyLocationValidator())
                .addValidator(new AsciiCharacterValidator())
                .addValidator(new IllegalCharacterValidator())
                .addValidator(new InvalidSlashesValidator())
                .addValidator(new PathLengthValidator())
                .addValidator(new SystemRootFileValidator());
        return validatorChains;
    }

    /**
     * Get SDK location.
     *
     * @return SDK location
     */
    public static Optional<String> getSdkPath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        String hwSdkPath = component.getValue("huawei.sdk.location");
        // hasValidSdk rejects null, so the Optional below is never built from null; an unset,
        // empty or invalid location all yield an empty Optional.
        if (!hasValidSdk(hwSdkPath)) {
            return Optional.empty();
        }
        return  Optional.ofNullable(hwSdkPath);
    }

    /**
     * Request minimal require sdk components.
     *
     * @param sdkSettings sdk online settings
     * @return collection of sdk components
     */
    public static Collection<Component> requestMinComponents(SdkSettings sdkSettings) {
        // A one-element array lets the anonymous Task hand back its result, since a captured local
        // cannot be reassigned; it starts as an empty list so the caller gets a non-null value if
        // run never assigns it.
        Collection<Component>[] components = new Collection[] {Collections.emptyList()};
        // The third argument makes the modal task non-cancellable, so the user cannot dismiss it
        // while components load.
        Task task = new Task.Modal(null, SdkBundle.message("sdk.request.component.title"), false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                components[0] = requestSdkComponents(sdkSettings);
            }
        };
        // A Task.Modal shows a modal progress dialog and this call returns after run has finished,
        // so components[0] is read only once it has been set.
        ProgressManager.getInstance().run(task);

        return components[0];
    }

    /**
     * Request all sdk components.
     *
     * @param sdkSettings sdk online settings
     * @return collection of sdk components
     */
    public static Collection<Component> requestSdkComponents(SdkSettings sdkSettings) {
        // Stays empty when the load fails or the wait is interrupted.
        Collection<Component> components = Collections.emptyList();
        StudioProgress studioProgress = new StudioProgress();
        // The load runs on a pooled thread while the calling thread blocks in future.get below;
        // the StudioProgress created above is handed to the loader.
        Future<Collection<Component>> future = ApplicationManager.getApplication().executeOnPooledThread(new EdtTask(() -> {
                    return new RemoteComponentLoader(sdkSettings, new IdeaNetClient(), studioProgress).load();
                })
        );
        try {
            components = future.get();
        } catch (InterruptedException | ExecutionException exception) {
            // The exception is logged and the empty list is returned, so callers cannot tell a
            // failure from a load that found no components.
            LOGGER.error(exception);
        }
        return components;
    }

    /**
     * A directory counts as a Node.js location when it contains an entry named npm. For example,
     * "/opt/node/bin" is accepted only if "/opt/node/bin/npm" exists, and normalize first
     * collapses segments such as "..". Null or empty input is rejected without a file check.
     */
    public static boolean isValidNodeJSPath(String nodeJsPath) {
        if (!Strings.isNullOrEmpty(nodeJsPath)) {
            return Paths.get(nodeJsPath, "npm").normalize().toFile().exists();
        }
        return false;
    }

    /**
     * Searches for a Node.js directory and records the first one found. A non-empty stored setting
     * decides alone, even when invalid; otherwise the default Windows path, NODE_HOME and each
     * PATH entry are tried in that order. Any fallback hit is written to ace.nodejs.path, so later
     * calls take the first branch.
     */
    public static boolean validateNodeJSPath() {
        String nodeJsLocation = PropertiesComponent.getInstance().getValue(ACE_NODE_PATH);
        if (!Strings.isNullOrEmpty(nodeJsLocation)) {
            // A stored but invalid path gives false here, and the fallbacks are not tried.
            return isValidNodeJSPath(nodeJsLocation);
        }

        // get nodejs path from User Setting.
        if (isValidNodeJSPath(nodeJsLocation)) {
            return true;
        }

        // get nodejs path from Default Path.
        if (isValidNodeJSPath(DEFAULT_NODE_JS_PATH.toString())) {
            // Persisting the found path means the next call returns from the stored-setting branch
            // without searching again.
            PropertiesComponent.getInstance().setValue(ACE_NODE_PATH, DEFAULT_NODE_JS_PATH.toString());
            return true;
        }

        // get nodejs path from OS Environment Variable:NODE_HOME.
        if (isValidNodeJSPath(NODE_HOME)) {
            PropertiesComponent.getInstance().setValue(ACE_NODE_PATH, NODE_HOME);
            return true;
        }

        // get nodejs path from OS Environment Variable:OS_PATH.
        String[] paths = OS_PATH.split(SEMICOLON);
        // Example: PATH "/usr/bin:/opt/node/bin" with npm only in /opt/node/bin splits into two
        // entries; the first fails, and "/opt/node/bin" is stored. An empty PATH splits into a
        // single empty entry, which is rejected.
        for (String path : paths) {
            if (isValidNodeJSPath(path)) {
                PropertiesComponent.getInstance().setValue(ACE_NODE_PATH, path);
                return true;
            }
        }
        // Reached when nothing was stored and no candidate directory held npm.
        return false;
    }
}
