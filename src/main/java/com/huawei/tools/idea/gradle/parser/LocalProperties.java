package com.huawei.tools.idea.gradle.parser;

import com.android.tools.idea.Projects;
import com.android.tools.idea.io.FilePaths;
import com.android.tools.idea.util.PropertiesFiles;
import com.google.common.base.Joiner;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Representation of the {@code local.properties} file, which holds the SDK, native, nodejs and npm paths. This class is
 * responsible to save property updates to the original {@code local.properties} file. It is postponed to the external method call invoked by
 * client at the end of related updates.
 */
public final class LocalProperties {
    private final Properties myProperties;
    private final File myPropertiesFilePath;
    private final File myProjectFolderPath;
    private boolean myNativeModified;

    private boolean myHuaweiSdkPathModified;
    private boolean myNodejsPathModified;
    private boolean npmModified;
    private boolean npmConfigModified;
    /**
     * Shared by every instance and set only when hwsdk.dir changes. Nothing in this class clears
     * it, so it stays true until a caller resets it.
     */
    private static boolean requireSync = false;

    private static final String NATIVE_DIR = "native.dir";

    public static boolean getRequireSync() {
        return LocalProperties.requireSync;
    }

    public static void setRequireSync(boolean requireSync) {
        LocalProperties.requireSync = requireSync;
    }

    /**
     * Constructor taking a project as a parameter.
     *
     * @param project the project.
     * @throws IOException if properties cannot be created from the given project.
     */
    public LocalProperties(@NotNull Project project) throws IOException {
        this(Projects.getBaseDirPath(project));
    }

    /**
     * Constructor taking the project folder location as a parameter.
     *
     * @param projectFolderPath project folder location.
     * @throws IOException if properties cannot be created from the given project folder location.
     */
    public LocalProperties(File projectFolderPath) throws IOException {
        myProjectFolderPath = projectFolderPath;
        myPropertiesFilePath = new File(projectFolderPath, "local.properties");
        // The file is read once here. Later edits on disk are not seen by this instance, and save
        // overwrites them with the in-memory values.
        myProperties = PropertiesFiles.getProperties(myPropertiesFilePath);
    }

    /**
     * @return hwsdk.dir in local properties file.
     */
    public File getSdkProperties() {
        return getSdkPathFromFile();
    }

    /**
     * @return harmony native path from local.properties.
     */
    public File getNativeProperties() {
        return getNativePathFromFile();
    }

    /**
     * @return harmony nodejs path from local.properties.
     */
    public File getNodejsProperties() {
        return getNodeJsPathFromFile();
    }

    /**
     * @return npm path from local properties file.
     */
    public File getNpmProperties() {
        return getNpmPathFromFile();
    }

    /**
     * @return npm config path from local properties file.
     */
    public File getNpmConfigProperties() {
        return getNpmConfigPathFromFile();
    }

    /**
     * Set nodejs path to local.properties
     *
     * @param nodejsPathFile nodejs path needs to be set in local.properties
     */
    public void setNodejsProperties(@NotNull File nodejsPathFile) throws IOException {
        Objects.requireNonNull(nodejsPathFile, "hwSdkPathFile should not be null");
        File original = getNodeJsPathFromFile();
        String nodejsPath = nodejsPathFile.getCanonicalPath();
        // The stored path is compared with the File as passed in, not with its canonical form,
        // while the canonical form is what gets written. An absent key yields null, which never
        // equals the argument, so the first set always counts as a change. An empty path leaves
        // the value and the flag untouched.
        if (StringUtil.isNotEmpty(nodejsPath) && !FileUtil.filesEqual(original, nodejsPathFile)) {
            myNodejsPathModified = true;
            myProperties.setProperty("nodejs.dir", nodejsPath);
        }
    }

    public void setSdkProperties(@NotNull String harmonySdkPath) throws IOException {
        // Converts the string to the system's separator form before the File-based overload
        // canonicalizes it.
        setSdkProperties(FilePaths.toSystemDependentPath(harmonySdkPath));
    }

    /**
     * Returns the {@link File} about local.properties. It is a convenience method.
     *
     * @return Returns the local.properties file.
     */
    public File getPropertiesFilePath() {
        return myPropertiesFilePath;
    }

    /**
     * Set hwsdk.dir to local.properties
     *
     * @param harmonySdkPathFile File represents harmony sdk path
     */
    public void setSdkProperties(@NotNull File harmonySdkPathFile) throws IOException {
        Objects.requireNonNull(harmonySdkPathFile, "hwSdkPathFile should not be null");
        File original = getSdkPathFromFile();
        String hWSdkPath = harmonySdkPathFile.getCanonicalPath();
        if (StringUtil.isNotEmpty(hWSdkPath) && !FileUtil.filesEqual(original, harmonySdkPathFile)) {
            myHuaweiSdkPathModified = true;
            // Only an SDK path change requests a project sync. Changes to the other keys only mark
            // the file for saving.
            setRequireSync(true);
            myProperties.setProperty("hwsdk.dir", hWSdkPath);
        }
    }

    /**
     * Set harmony native path to local.properties
     *
     * @param harmonyNativePathFile File represents harmony native path
     */
    public void setNativeProperties(@NotNull File harmonyNativePathFile) throws IOException {
        Objects.requireNonNull(harmonyNativePathFile, "HarmonyNativePathFile should not be null");
        File original = getNativePathFromFile();
        String harmonyNativePath = harmonyNativePathFile.getCanonicalPath();
        if (StringUtil.isNotEmpty(harmonyNativePath) && !FileUtil.filesEqual(original, harmonyNativePathFile)) {
            myNativeModified = true;
            myProperties.setProperty(NATIVE_DIR, harmonyNativePath);
        }
    }

    /**
     * Set npm.dir to local property file
     *
     * @param npmPathFile npmBinary file to be set
     * @throws IOException failed to set npm property
     */
    public void setNpmProperties(@NotNull File npmPathFile) throws IOException {
        Objects.requireNonNull(npmPathFile, "npmPathFile should not be null");
        File originalNpmFile = getNpmPathFromFile();
        // normalize only removes "." and ".." segments without touching the disk. Symlinks are not
        // resolved and a relative path stays relative, for example "a/./b/../npm" becomes "a/npm".
        // The other path setters use canonical paths instead.
        String npmPath = Paths.get(npmPathFile.getPath()).normalize().toString();
        if (StringUtil.isNotEmpty(npmPath) && !FileUtil.filesEqual(originalNpmFile, npmPathFile)) {
            npmModified = true;
            myProperties.setProperty("npm.dir", npmPath);
        }
    }

    /**
     * Set npm.config.dir to local property file
     *
     * @param npmConfigPathFile npm config file to be set
     * @throws IOException failed to set npm config property
     */
    public void setNpmConfigProperties(@NotNull File npmConfigPathFile) throws IOException {
        Objects.requireNonNull(npmConfigPathFile, "npmConfigPathFile should not be null");
        File originNpmConfigFile = getNpmConfigPathFromFile();
        String npmConfigPath = Paths.get(npmConfigPathFile.getPath()).normalize().toString();
        if (StringUtil.isNotEmpty(npmConfigPath) && !FileUtil.filesEqual(originNpmConfigFile, npmConfigPathFile)) {
            npmConfigModified = true;
            myProperties.setProperty("npm.config.dir", npmConfigPath);
        }
    }

    /**
     * Get property corresponding to the key.
     *
     * @param key key to look up
     * @return property corresponding to key, or null if no such property.
     */
    public String getProperty(@NotNull String key) {
        Objects.requireNonNull(key, "key should not be null");
        return myProperties.getProperty(key);
    }

    /**
     * Save the local.properties file if modified.
     *
     * @throws IOException if properties cannot be updated to the given file
     */
    public void save() throws IOException {
        // The file is written only if some setter or removeNativeProperties flagged a change. The
        // flags are cleared even when nothing was written, so a second save with no new edits
        // never writes.
        if (myHuaweiSdkPathModified || myNodejsPathModified || myNativeModified || npmModified || npmConfigModified) {
            PropertiesFiles.savePropertiesToFile(myProperties, myPropertiesFilePath, LocalProperties.getHeaderComment());
            // Tells the IDE's virtual file system that the file changed on disk, so editors and
            // listeners see the new content.
            refreshPropertiesFile();
        }
        myHuaweiSdkPathModified = false;
        myNodejsPathModified = false;
        myNativeModified = false;
        npmModified = false;
        npmConfigModified = false;
    }

    private void refreshPropertiesFile() {
        final VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(myPropertiesFilePath);
        if (virtualFile != null) {
            // The refresh is asynchronous and recursive, with no follow-up work.
            RefreshQueue.getInstance().refresh(true, true, () -> {
            }, virtualFile);
        }
    }

    /**
     * remove native properties
     */
    public void removeNativeProperties() {
        // Marks a change even if native.dir was never set, so the next save rewrites the file
        // anyway.
        myNativeModified = true;
        myProperties.remove(NATIVE_DIR);
    }

    private File getSdkPathFromFile() {
        return getPath("hwsdk.dir");
    }

    private File getNativePathFromFile() {
        return getPath(NATIVE_DIR);
    }

    private File getNodeJsPathFromFile() {
        return getPath("nodejs.dir");
    }

    private File getNpmPathFromFile() {
        return getPath("npm.dir");
    }

    private File getNpmConfigPathFromFile() {
        return getPath("npm.config.dir");
    }

    /**
     * A relative value is resolved against the project folder. If it names a directory there, the
     * resolved File is returned; otherwise the File wraps the stored string and stays relative.
     * Absolute values are converted to the system separator form. For example, "sdk" with an
     * existing <project>/sdk folder gives <project>/sdk.
     * Returns null when the key is absent or empty.
     */
    private File getPath(String Key) {
        String path = getProperty(Key);
        if (StringUtil.isNotEmpty(path)) {
            if (!FileUtil.isAbsolute(path)) {
                File file;
                String canonicalPath = FileUtil.toCanonicalPath(new File(myProjectFolderPath, FileUtil.toSystemDependentName(path)).getPath());
                file = new File(canonicalPath);
                if (!file.isDirectory()) {
                    return new File(path);
                }
                return file;
            }
            return FilePaths.toSystemDependentPath(path);
        }
        return null;
    }

    @NotNull
    private static String getHeaderComment() {
        String[] lines = {"# This file is automatically generated by DevEco Studio.",
            "# Do not modify this file -- YOUR CHANGES WILL BE ERASED!",
            "",
            "# This file must *NOT* be checked into Version Control Systems,",
            "# as it contains information specific to your local configuration.",
            "",
            "# Location of the SDK. This is only used by Gradle.",
            "# For customization when using a Version Control System, please " + "read the",
            "# header note."};
        // Lines are joined with the platform line separator, so the header matches the file's
        // other line endings on each OS.
        return Joiner.on(SystemProperties.getLineSeparator()).join(lines);
    }
}
