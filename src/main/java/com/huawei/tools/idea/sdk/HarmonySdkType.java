/*
 * Defines the IDE SDK type for an SDK install folder. The folder is accepted when
 * IdeSdk.isValidSdkPath approves it. The bin, tools and VM executable paths are delegated to the
 * JDK held in HarmonySdkAdditionalData. setupSdkPaths is the entry point: it requires a non-empty
 * version string, attaches fresh additional data, and then rebuilds the SDK roots from
 * <home>/<ComponentPath.JAVA>/<version>. Each file under api that the jar file system can open
 * becomes a class root, each directory under docs becomes a javadoc root, and
 * api/ohos-annotations.zip becomes an annotation root. Additional data is persisted only when it
 * is a HarmonySdkAdditionalData instance.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkType;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.AnnotationOrderRootType;
import com.intellij.openapi.roots.JavadocOrderRootType;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class HarmonySdkType extends SdkType implements JavaSdkType {
    /**
     * Serves as the type id, the presentable name and the suggested SDK name, and it is the prefix
     * of the names built by IdeHarmonySdk.getSdkName, such as "SDK(API Version 7)".
     */
    public static final String HARMONY_SDK_TYPE_NAME = "SDK";
    private static final String API = "api";
    private static final String DOCS = "docs";
    private static final String ANNOTATIONS_ZIP = "ohos-annotations.zip";

    public HarmonySdkType() {
        super(HARMONY_SDK_TYPE_NAME);
    }

    public static HarmonySdkType getInstance() {
        return SdkType.findInstance(HarmonySdkType.class);
    }

    /**
     * Returns null when no JDK is attached to the SDK; otherwise the attached JDK answers through
     * JavaSdk.
     */
    @Override
    public String getBinPath(@NotNull Sdk sdk) {
        Sdk jdk = getJdkFromSdk(sdk);
        if (jdk != null) {
            return JavaSdk.getInstance().getBinPath(jdk);
        }
        return null;
    }

    @Override
    public String getToolsPath(@NotNull Sdk sdk) {
        Sdk jdk = getJdkFromSdk(sdk);
        // The tools path also needs a known JDK version string, so a JDK without one yields null,
        // just like a missing JDK.
        if (jdk == null || jdk.getVersionString() == null) {
            return null;
        }
        return JavaSdk.getInstance().getToolsPath(jdk);
    }

    @Override
    public String getVMExecutablePath(@NotNull Sdk sdk) {
        Sdk jdk = getJdkFromSdk(sdk);
        if (jdk != null) {
            return JavaSdk.getInstance().getVMExecutablePath(jdk);
        }
        return null;
    }

    /**
     * Yields null for a null SDK or for additional data of any other type, which includes an SDK
     * whose setupSdkPaths has not yet attached HarmonySdkAdditionalData.
     */
    private Sdk getJdkFromSdk(Sdk sdk) {
        if (sdk == null) {
            return null;
        }

        SdkAdditionalData sdkAdditionalData = sdk.getSdkAdditionalData();
        if (!(sdkAdditionalData instanceof HarmonySdkAdditionalData)) {
            return null;
        }

        HarmonySdkAdditionalData harmonySdkAdditionalData = (HarmonySdkAdditionalData) sdkAdditionalData;
        return harmonySdkAdditionalData.getJavaSdk();
    }

    /**
     * No home is auto-detected; the path always comes from the caller, for example IdeHarmonySdk.
     */
    @Override
    public String suggestHomePath() {
        return null;
    }

    @Override
    public boolean isValidSdkHome(String path) {
        // A null path is rejected here, before a File is built from it.
        if (path != null) {
            return IdeSdk.isValidSdkPath(new File(path));
        }
        return false;
    }

    @Override
    @NotNull
    public String suggestSdkName(String currentSdkName, String sdkHome) {
        return HarmonySdkType.HARMONY_SDK_TYPE_NAME;
    }

    @Override
    public AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel, @NotNull SdkModificator sdkModificator) {
        // Returning null gives this SDK type no extra settings panel in the SDK editor.
        return null;
    }

    @Override
    @NotNull
    public String getPresentableName() {
        return HarmonySdkType.HARMONY_SDK_TYPE_NAME;
    }

    @Override
    public Icon getIcon() {
        return AllIcons.Nodes.PpJdk;
    }

    @Override
    public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
        // Additional data of any other type is not written to the element.
        if (additionalData instanceof HarmonySdkAdditionalData) {
            ((HarmonySdkAdditionalData) additionalData).save(additional);
        }
    }

    @Override
    public SdkAdditionalData loadAdditionalData(@NotNull Sdk currentSdk, @NotNull Element additional) {
        // Always rebuilds HarmonySdkAdditionalData from the stored element, whatever it contains.
        return new HarmonySdkAdditionalData(currentSdk, additional);
    }

    /**
     * Needs a non-empty version string, because that string names the version folder the roots are
     * read from; when it is empty, the SDK is left untouched. The steps run in this order: set the
     * data, drop the old roots, add the new ones, commit. Without commitChanges, none of the edits
     * reach the SDK.
     */
    public void setupSdkPaths(Sdk sdk) {
        SdkModificator sdkModificator = sdk.getSdkModificator();
        String sdkVersion = sdk.getVersionString();
        if (StringUtil.isEmpty(sdkVersion)) {
            return;
        }

        sdkModificator.setSdkAdditionalData(new HarmonySdkAdditionalData(sdk, sdkVersion));

        List<OrderRoot> roots = getRoots(sdk.getHomePath(), sdkVersion);
        // Clearing first means that running setup again replaces the roots instead of adding
        // duplicates.
        sdkModificator.removeAllRoots();
        for (OrderRoot orderRoot : roots) {
            sdkModificator.addRoot(orderRoot.getFile(), orderRoot.getType());
        }
        sdkModificator.commitChanges();
    }

    /**
     * Collects the roots in this order: class archives, then javadoc folders, then the annotations
     * archive. Any missing folder or file simply adds nothing.
     */
    private List<OrderRoot> getRoots(String sdkHome, String sdkVersion) {
        Objects.requireNonNull(sdkVersion, "sdkVersion should not be null");

        List<OrderRoot> result = new ArrayList<>();

        List<VirtualFile> roots = getClassJar(sdkVersion, sdkHome);
        for (VirtualFile virtualFile : roots) {
            OrderRoot root = new OrderRoot(virtualFile, OrderRootType.CLASSES);
            result.add(root);
        }

        List<VirtualFile> docs = getJavaDoc(sdkVersion, sdkHome);
        for (VirtualFile virtualFile : docs) {
            OrderRoot root = new OrderRoot(virtualFile, JavadocOrderRootType.getInstance());
            result.add(root);
        }

        List<VirtualFile> annotations = getAnnotation(sdkVersion, sdkHome);
        for (VirtualFile virtualFile : annotations) {
            OrderRoot root = new OrderRoot(virtualFile, AnnotationOrderRootType.getInstance());
            result.add(root);
        }

        return result;
    }

    private List<VirtualFile> getClassJar(String sdkVersion, String sdkHome) {
        Objects.requireNonNull(sdkVersion, "sdkVersion should not be null");

        List<VirtualFile> result = new ArrayList<>();
        // For home H and version V, this is H/<ComponentPath.JAVA>/V/api.
        String apiPath = Paths.get(sdkHome, ComponentPath.JAVA.value(), sdkVersion, API).toString();
        VirtualFile apiFolder = getVirtualFolder(apiPath);
        // A missing api folder gives an empty list, so the SDK gets no class roots.
        if (apiFolder == null) {
            return result;
        }
        result.addAll(getTargetVirtualFile(apiFolder));
        return result;
    }

    private List<VirtualFile> getJavaDoc(String sdkVersion, String sdkHome) {
        List<VirtualFile> result = new ArrayList<>();
        String javaGroupPath = Paths.get(sdkHome, ComponentPath.JAVA.value(), sdkVersion).toString();
        VirtualFile javaGroupFolder = getVirtualFolder(javaGroupPath);

        // Only subdirectories of docs become javadoc roots; plain files there are skipped.
        if (javaGroupFolder != null) {
            VirtualFile[] javaDocs = findJavadocFolder(javaGroupFolder);
            for (VirtualFile javadoc : javaDocs) {
                if (javadoc.isDirectory()) {
                    result.add(javadoc);
                }
            }
        }
        return result;
    }

    private List<VirtualFile> getAnnotation(String sdkVersion, String sdkHome) {
        List<VirtualFile> result = new ArrayList<>();
        File file = Paths.get(sdkHome, ComponentPath.JAVA.value(), sdkVersion, API, ANNOTATIONS_ZIP).toFile();
        // Null when the zip is absent or cannot be opened as an archive, and then no annotation
        // root is added.
        VirtualFile annotationsZip = findFileInJarFileSystem(file);

        if (annotationsZip == null) {
            return result;
        }
        result.add(annotationsZip);
        return result;
    }

    private VirtualFile getVirtualFolder(String sdkHome) {
        // A refreshing lookup lets files that the virtual file system has not yet indexed, such as
        // a just-installed component, be found.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemDependentName(sdkHome));
    }

    private VirtualFile[] findJavadocFolder(VirtualFile platformFolder) {
        VirtualFile docsFolder = platformFolder.findChild(DOCS);
        // A missing docs child yields an empty array rather than null.
        return docsFolder != null ? docsFolder.getChildren() : new VirtualFile[0];
    }

    private List<VirtualFile> getTargetVirtualFile(VirtualFile root) {
        List<VirtualFile> targetVirtualFile = new ArrayList<>();
        // SKIP_ROOT keeps the api folder itself from reaching visitFile, so only its descendants
        // are checked.
        VfsUtilCore.visitChildrenRecursively(root, new VirtualFileVisitor<Object>(VirtualFileVisitor.SKIP_ROOT) {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                // Returning true for directories makes the visit descend into the whole subtree.
                if (file == null || file.isDirectory()) {
                    return true;
                }

                // Files that the jar file system cannot open give null and are passed over, so
                // only archives become class roots.
                VirtualFile jarRoot = findFileInJarFileSystem(VfsUtilCore.virtualToIoFile(file));
                if (jarRoot != null) {
                    targetVirtualFile.add(jarRoot);
                    return false;
                }
                return true;
            }
        });

        return targetVirtualFile;
    }

    /**
     * The canonical path plus the "!/" separator addresses the archive root inside JarFileSystem.
     * The result is null when the file is missing or is not an archive.
     */
    private VirtualFile findFileInJarFileSystem(File path) {
        Objects.requireNonNull(path, "path should not be null");

        String canonicalPath = FileUtil.toCanonicalPath(path.getPath());
        return JarFileSystem.getInstance().refreshAndFindFileByPath(canonicalPath + "!/");
    }
}
