/*
 * Static helpers for the previewer that turn an IntelliJ module or file into the paths, settings
 * and checks needed to start a preview. Module paths are built from the project base path and
 * module name, and when a HarmonyFacet is present its build variant or source settings take
 * precedence over fixed debug paths. Values in config.json are read by getModuleConfigPath and
 * then parseConfigJson. SDK components are looked up, and downloaded if needed, through
 * IdeaSdkInfoHandler. PSI queries wrap their work in read actions or catch IndexNotReadyException,
 * and one static field remembers the next local port to probe across calls.
 */
package com.huawei.ide.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.common.BuildGradleUtil;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.sdkmanager.common.api.SdkComponent;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.parser.ConfigJsonParser;
import com.huawei.ide.preview.PreviewerForm;
import com.huawei.ide.trace.Trace;
import com.huawei.tools.idea.common.path.BuildPathInfo;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UITheme;
import com.intellij.ide.ui.laf.UIThemeBasedLookAndFeelInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.JavaPsiFacadeImpl;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.Query;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.UIManager;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class PropertyUtil {
    private static final Logger LOG = Logger.getInstance(PropertyUtil.class);

    private static final String NOTE = "Unable to preview the file. Select a JS, CSS, or HML file "
        + "of the JS UI framework or a layout.xml/AbilitySlice.java/Ability.java "
        + "file of the Java UI framework.";
    private static final String NOTIFICATION_TITLE = "Previewer";
    private static final String JS_COMPONENT_PARENT_PATH = "/src/main/js/";
    /**
     * Exclusive upper bound of the port scan in getConnectablePort, so 30099 is the highest port
     * probed.
     */
    private static final int SERVER_MAX_PORT = 30100;
    /**
     * Shared, mutable start point of the next port scan; getConnectablePort moves it past each
     * port it hands out, so later calls start probing further up.
     */
    private static int serverPort = 30000;
    private static int defaultSdkVersion = 3;

    /**
     * Reads one key from a properties file given relative to the project base path. It returns ""
     * when the file is missing or cannot be read, and null when the file loads but lacks the key,
     * as Properties.getProperty does.
     */
    public static String getProperty(Project project, String path, String key) {
        Properties prop = new Properties();
        File configProp = new File(project.getBasePath(), path);
        if (!configProp.exists()) {
            return "";
        }
        try (InputStream inputStream = new FileInputStream(configProp)) {
            prop.load(inputStream);
            return prop.getProperty(key);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isDarkTheme() {
        // Darcula is checked first; other themes count as dark only when the look and feel is
        // theme-based and its UITheme reports dark, and everything else is light.
        if (UIUtil.isUnderDarcula()) {
            return true;
        }
        LafManager lafManager = LafManager.getInstance();
        UIManager.LookAndFeelInfo currentLafInfo = lafManager.getCurrentLookAndFeel();
        UITheme theme = currentLafInfo instanceof UIThemeBasedLookAndFeelInfo
            ? ((UIThemeBasedLookAndFeelInfo) currentLafInfo).getTheme()
            : null;
        if (theme != null) {
            return theme.isDark();
        }
        return false;
    }

    /**
     * get the Feature deviceType
     *
     * @param currentModule
     * @return deviceType
     */
    public static String getDeviceType(Module currentModule) {
        if (currentModule == null) {
            return "";
        }
        String configPath = getModuleConfigPath(currentModule);
        if ("".equals(configPath)) {
            return "";
        }
        // parseConfigJson returns the deviceType array as JSON text, so the brackets and quotes
        // are stripped below: ["phone","tablet"] becomes phone,tablet and ["smartVision"] becomes
        // smartVision.
        String moduleDeviceType = parseConfigJson(configPath, "deviceType");
        if (moduleDeviceType != null && !"".equals(moduleDeviceType)) {
            moduleDeviceType = moduleDeviceType.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
        }
        return moduleDeviceType;
    }

    /**
     * Reads config.json as UTF-8 and looks up tagName under the top-level "module" object.
     * "package" is read as a scalar through toString, and any other tag must be an array, which
     * comes back as its JSON text. A missing file, invalid JSON, a missing module node or a
     * missing tag all yield "".
     */
    private static String parseConfigJson(String configPath, String tagName) {
        try (InputStream inputStream = new FileInputStream(configPath)) {
            String content = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            // Validating first means a JSON syntax error becomes "" here instead of an exception,
            // since only IOException is caught around the parse below.
            if (!isJson(content)) {
                return "";
            }
            JSONObject jsonObject = JSON.parseObject(content);
            JSONObject moduleNode = jsonObject.getJSONObject("module");
            if (moduleNode == null) {
                return "";
            }
            if ("package".equals(tagName)) {
                Object value = moduleNode.get(tagName);
                if (value == null) {
                    return "";
                }
                return value.toString();
            }
            JSONArray jsonArray = moduleNode.getJSONArray(tagName);
            if (jsonArray == null) {
                return "";
            }
            return jsonArray.toJSONString();
        } catch (IOException e) {
            return "";
        }
    }

    private static String getModuleConfigPath(@NotNull Module currentModule) {
        if (currentModule == null) {
            return "";
        }
        // The path has the form <basePath>/<moduleName>/src/main/config.json. It is returned only
        // if the file exists, so callers can treat "" as "no config".
        String configPath = currentModule.getProject().getBasePath() + File.separator
            + ModuleUtil.getModuleName(currentModule) + File.separator + "src" + File.separator + "main"
            + File.separator + "config.json";
        File file = new File(configPath);
        if (!file.exists()) {
            return "";
        }
        return configPath;
    }

    private static boolean isJson(String content) {
        // The parsed result is discarded; only whether fastjson throws JSONException or
        // NumberFormatException decides the answer.
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * get the Module sdk version
     *
     * @param module
     * @return sdk version
     */
    public static int getSDKVersion(Module module) {
        // Reads the compileSdkVersion from the module's build script under a read action. A
        // missing value becomes 0, and that 0 is passed on as the requested version by
        // getEnginePath and getSdkJsPath.
        return ApplicationManager.getApplication().runReadAction(new Computable<Integer>() {
            @Override
            @NotNull
            public Integer compute() {
                Integer sdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
                return sdkVersion == null ? 0 : sdkVersion;
            }
        });
    }

    /**
     * Class-wide synchronized, so only one thread at a time can run this lookup-and-download of
     * the "previewer" component. It returns the component's install location. Cancellation of the
     * preview form, a missing component and an IllegalStateException from the handler all end in
     * PreviewInterruptedException; the last is also logged to the previewer log window first.
     */
    public static synchronized String checkAndDownload(Project project, int sdkVersion) {
        String componentName = "previewer";
        SdkInfoHandler sdkInfoHand = new IdeaSdkInfoHandler();
        Map<String, Integer> sdkPlatforms = new HashMap<>();
        sdkPlatforms.put(componentName, sdkVersion);
        try {
            Map<String, SdkComponent> map = sdkInfoHand.getAndDownload(sdkPlatforms);
            // Checked after getAndDownload returns, so a preview cancelled during a long download
            // is stopped here instead of continuing with the path.
            if (PreviewerForm.getInstance(project).isCancelled()) {
                throw new PreviewInterruptedException("Building preview failed.");
            }
            SdkComponent sdkComponent = map.get(componentName);
            if (sdkComponent == null) {
                throw new PreviewInterruptedException("Getting sdk path failed.");
            }
            return map.get(componentName).getLocation();
        } catch (IllegalStateException e) {
            PreviewerLogToolWindow.printLogAndNotify(project, e.getMessage());
            throw new PreviewInterruptedException(e.getMessage());
        }
    }

    /**
     * get previewer sdk path
     *
     * @param module
     * @return sdk path
     */
    public static String getEnginePath(Module module) {
        // The SDK version is read from the module build script, and the component is downloaded if
        // it is absent.
        return checkAndDownload(module.getProject(), getSDKVersion(module));
    }

    /**
     * get previewer sdk version
     *
     * @param module
     * @return sdk version
     */
    public static String tryGettingEnginePath(Module module) {
        // Unlike checkAndDownload, this uses get without downloading and returns the previewer
        // component's version string, not its location. It returns "" for a null module, for a
        // component that is not available, or when getVersion throws IllegalStateException.
        if (module == null) {
            return "";
        }
        String componentName = "previewer";
        int sdkVersion = getSDKVersion(module);
        SdkInfoHandler sdkInfoHand = new IdeaSdkInfoHandler();
        Map<String, Integer> sdkPlatforms = new HashMap<>();
        sdkPlatforms.put(componentName, sdkVersion);
        Map<String, SdkComponent> sdkInfoMap = sdkInfoHand.get(sdkPlatforms);
        if (sdkInfoMap.get(componentName) == null) {
            return "";
        }
        try {
            return sdkInfoMap.get(componentName).getVersion();
        } catch (IllegalStateException e) {
            LOG.info("Getting previewer sdk version failed.");
            return "";
        }
    }

    /**
     * get plugin path
     *
     * @return plugin path
     */
    public static String getPluginPath() {
        // Points to the "plugins/harmony" folder under the IDE home, or "" if that folder does not
        // exist.
        String path = Paths.get(PathManager.getHomePath(), "plugins", "harmony").toString();
        return FileUtil.exists(path) ? path : "";
    }

    /**
     * get mockjars path
     *
     * @return mock jars path
     */
    public static String getMockJarsPath() {
        // When getPluginPath returns "", the result is the relative path
        // harmony-preview-server/mock_jars.
        return Paths.get(getPluginPath(), "harmony-preview-server", "mock_jars").normalize().toString();
    }

    public static int getConnectablePort() {
        // Probes upward from the remembered port. For example, with serverPort 30000 and 30000 in
        // use but 30001 free, it returns 30001 and sets serverPort to 30002. If no port below
        // 30100 is found free, it returns 30000 without probing it and sets the next start to
        // 30001.
        int startPort = serverPort;
        for (int i = startPort; i < SERVER_MAX_PORT; i++) {
            if (isPortConnectable(i)) {
                //notify the next latest port
                serverPort = i + 1;
                return i;
            }
        }
        //reset port
        serverPort = 30001;
        return 30000;
    }

    /**
     * assess a port is connectable
     *
     * @param port port number need to judge
     * @return is connectable
     */
    private static boolean isPortConnectable(int port) {
        SSLSocket socket = null;
        Socket sk = null;
        try {
            sk = SSLSocketFactory.getDefault().createSocket();
            if (sk instanceof SSLSocket) {
                socket = (SSLSocket) sk;
                socket.connect(new InetSocketAddress("127.0.0.1", port));
            }
        } catch (IOException e) {
            LOG.warn("port:" + port + " is not occupied.");
            return true;
        } finally {
            // Both references are closed in finally whichever way the probe ended; when the cast
            // succeeded they point to the same socket.
            try {
                if (socket != null) {
                    socket.close();
                }
                if (sk != null) {
                    sk.close();
                }
            } catch (IOException e) {
                LOG.warn("close socket err:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * initialize PreviewerToolWindow in current project according to toolWindowId
     *
     * @param myProject
     * @param myToolId
     * @return tool window
     */
    public static ToolWindow initWindow(Project myProject, String myToolId) {
        // ToolWindowManager returns null when no tool window is registered under that id, so
        // callers must handle null.
        return ToolWindowManager.getInstance(myProject).getToolWindow(myToolId);
    }

    /**
     * to get java file ability name
     *
     * @param psiFile
     * @return ability
     */
    public static String getAbilityName(PsiFile psiFile) {
        // Builds the fully qualified name from the Java file's package and its file name without
        // the extension, under a read action. For example, package com.example with
        // MainAbility.java gives com.example.MainAbility. Non-Java files give "".
        return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            @NotNull
            public String compute() {
                if (psiFile instanceof PsiJavaFile) {
                    String abilityName = ((PsiJavaFile) psiFile).getPackageName() + "."
                        + psiFile.getName().substring(0, psiFile.getName().lastIndexOf("."));
                    return abilityName;
                }
                return "";
            }
        });
    }

    /**
     * get currentPath
     *
     * @param module
     * @return currentModuleFilePath
     */
    public static String getModulePath(Module module) {
        // Joins with "/" and does not normalize, unlike the getNormalizePath-based helpers below.
        return module.getProject().getBasePath() + "/" + ModuleUtil.getModuleName(module);
    }

    /**
     * get current module buildPath
     *
     * @param module to get the build path from
     * @return compileClassesFolder in a file format
     */
    public static String getModuleBuildPath(Module module) {
        // With a HarmonyFacet, the javac output folder of the selected build variant is used and
        // "classes" is appended. Without a facet, the fixed debug path
        // build/intermediates/javac/debug/classes under the module is used.
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            return getNormalizePath(buildPathInfo.getJavacCompiledClassesFolder(
                facet.getFacetProperties().SELECTED_BUILD_VARIANT), "classes");
        }
        return getNormalizePath(getModulePath(module), "build/intermediates/javac/debug/classes");
    }

    /**
     * get current module resourceTable
     *
     * @param module
     * @return resource table folder
     */
    public static String getResourceTable(Module module) {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        return buildPathInfo.getResourceTableFolder();
    }

    /**
     * get current module resource path
     *
     * @param module to get the resPath from
     * @return resPath in a file format
     */
    public static String getResourcePath(Module module) {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            // The facet's resource directory for the selected build variant, with the "rich"
            // subfolder appended, mirrors the debug fallback below.
            return getNormalizePath(buildPathInfo.getResDir(facet.getFacetProperties().SELECTED_BUILD_VARIANT),"rich");
        }
        return getNormalizePath(getModulePath(module), "build/intermediates/res/debug/rich");
    }

    /**
     * get currentModuleConfigJson path
     *
     * @param module
     * @return configJsonPath
     */
    public static String getConfigJsonPath(Module module) {
        // Unlike getModuleConfigPath, this path is not checked for existence.
        return getNormalizePath(getModulePath(module), "src/main/config.json");
    }

    public static String getSuperVisual(Module module) {
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            // The facet's configured path is returned as stored, without normalization.
            return facet.getFacetProperties().SUPERVISUAL_SOURCE_DIR_PATH;
        }
        return getNormalizePath(getModulePath(module), "src/main/supervisual");
    }

    public static String getDebugJsBundle(Module module) {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            // With a facet, the variant's resource directory itself is returned, without the
            // "rich" suffix that getResourcePath adds.
            return buildPathInfo.getResDir(facet.getFacetProperties().SELECTED_BUILD_VARIANT);
        }
        return getNormalizePath(getModulePath(module), "build/intermediates/res/debug");
    }

    public static boolean getMergeJsSrc(Module module) {
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            // Only the exact string "true" enables merging; null, "TRUE" or a missing facet give
            // false.
            return "true".equals(facet.getFacetProperties().MERGE_JS_SRC);
        }
        return false;
    }

    public static String getSdkJsPath(Module module) {
        // Resolves the "js" SDK component for the version in the module build script, downloading
        // it if needed.
        return getSdkJsPath(module.getProject(), getSDKVersion(module), "js");
    }

    /**
     * get Sdk component Path according to version
     *
     * @param project
     * @param sdkVersion
     * @param compName
     * @return component path
     */
    public static String getSdkJsPath(Project project, int sdkVersion, String compName) {
        // Fetches, downloading if needed, the named SDK component at the given version and returns
        // its location. Unlike checkAndDownload, it has no cancellation check and reports failure
        // as "" after logging the IllegalStateException message.
        String componentName = compName;
        Map<String, Integer> sdkPlatforms = new HashMap<>();
        sdkPlatforms.put(componentName, sdkVersion);
        SdkInfoHandler sdkInfoHand = new IdeaSdkInfoHandler();
        try {
            Map<String, SdkComponent> map = sdkInfoHand.getAndDownload(sdkPlatforms);
            SdkComponent sdkComponent = map.get(componentName);
            return sdkComponent == null ? "" : sdkComponent.getLocation();
        } catch (IllegalStateException e) {
            PreviewerLogToolWindow.printLogAndNotify(project, e.getMessage());
            return "";
        }
    }

    /**
     * judge current java file is AbilitySlice or not
     *
     * @param psiFile
     * @param myProject
     * @return is AbilitySlice or not
     */
    public static boolean isAbilitySlice(PsiFile psiFile, Project myProject) {
        return isJavaInheritFromClass(myProject, psiFile, "ohos.aafwk.ability.AbilitySlice");
    }

    /**
     * judge current java file is Ability or not
     *
     * @param psiFile
     * @param myProject
     * @return is ability or not
     */
    public static boolean isAbility(PsiFile psiFile, Project myProject) {
        // A file whose class also inherits from the AceAbility class is not counted as an Ability
        // here, so the two checks below separate the Java UI and the JS UI entry points.
        if (!isJavaInheritFromClass(myProject, psiFile, "ohos.aafwk.ability.Ability")) {
            return false;
        }
        if (isAceAbility(psiFile, myProject)) {
            return false;
        }
        return true;
    }

    /**
     * judge current java file is AceAbility or not
     *
     * @param psiFile
     * @param myProject
     * @return is isAceAbility or not
     */
    public static boolean isAceAbility(PsiFile psiFile, Project myProject) {
        // The replace rewrites the name to ohos.ace.ability.AceAbility before the inheritance
        // search.
        return isJavaInheritFromClass(myProject, psiFile, "ohos.aafwk.ability.AceAbility".replace("aafwk.ability.AceAbility", "ace.ability.AceAbility"));
    }

    /**
     * get mockClass according to the super class
     *
     * @param myModule
     */
    public static String getMockClass(Project myProject, Module myModule, String className) {
        // Under a read action, finds every class named className in all scopes and collects their
        // project inheritors, including indirect ones, that are top-level classes in files under
        // the module directory. The result is a comma-joined list with a trailing comma, such as
        // "com.a.MyView,com.a.Other,". "noMockClass" is returned when the base class is not found,
        // no inheritor matches, or the indexes are not ready.
        return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            public String compute() {
                StringBuffer mockClass = new StringBuffer();
                try {
                    PsiClass[] inheritClasses = JavaPsiFacadeImpl.getInstance(myProject).findClasses(
                        className, GlobalSearchScope.allScope(myProject));
                    if (inheritClasses == null || inheritClasses.length == 0) {
                        return "noMockClass";
                    }
                    for (PsiClass inheritClass : inheritClasses) {
                        Query<PsiClass> viewClasses =  ClassInheritorsSearch.search(
                            inheritClass, ProjectScope.getProjectScope(myProject), true);
                        for (PsiClass inheritor : viewClasses.findAll()) {
                            PsiJavaFileImpl psiJavaFile = null;
                            PsiElement parent = (PsiElement) inheritor.getContext();
                            // Only inheritors whose direct context is the Java file qualify, so
                            // nested and local classes are skipped.
                            if (parent instanceof PsiJavaFileImpl) {
                                psiJavaFile = (PsiJavaFileImpl) inheritor.getContext();
                            }
                            // The check is path-prefix based: a file counts as in the module when
                            // its canonical path starts with the module directory path from
                            // getModulePath.
                            if (psiJavaFile != null && psiJavaFile.getVirtualFile() != null
                                && Paths.get(psiJavaFile.getVirtualFile().getCanonicalPath())
                                    .startsWith(Paths.get(PropertyUtil.getModulePath(myModule)))) {
                                mockClass.append(psiJavaFile.getPackageName() + "." + inheritor.getName() + ",");
                            }
                        }
                    }
                    return "".equals(mockClass.toString()) ? "noMockClass" : mockClass.toString();
                } catch (IndexNotReadyException ex) {
                    LOG.info("The Java plug-in is not ready..");
                    return "noMockClass";
                }
            }
        });
    }

    private static boolean isJavaInheritFrom(PsiClass clazz, PsiJavaFile psiFile,
        PsiClass inheritor) {
        // Matches by simple name and by identity of the containing file. Because the context must
        // be the file itself, only top-level classes of the file can match.
        return clazz.getName().equals(inheritor.getName()) && psiFile.equals(inheritor.getContext());
    }

    /**
     * judge current java file is inherit from the className'file or not
     *
     * @param psiFile
     * @param myProject
     * @return is inherited from the class or not
     */
    private static boolean isJavaInheritFromClass(Project myProject, PsiFile psiFile, String className) {
        // Tries every class found under className, then every project inheritor (deep search),
        // against every top-level class in the file. It returns true on the first match. Non-Java
        // files, null input and IndexNotReadyException (indexes still building) all give false.
        if (psiFile == null || myProject == null) {
            return false;
        }
        FileType fileType = psiFile.getFileType();
        // The file type is checked by its name "JAVA" as well as by the PsiJavaFile cast below.
        if (fileType == null || !"JAVA".equals(fileType.getName())) {
            return false;
        }
        if (!(psiFile instanceof PsiJavaFile)) {
            return false;
        }
        try {
            PsiClass[] inheritClasses = JavaPsiFacadeImpl.getInstance(myProject).findClasses(
                className, GlobalSearchScope.allScope(myProject));
            if (inheritClasses == null || inheritClasses.length == 0) {
                return false;
            }
            for (PsiClass inheritClass : inheritClasses) {
                Query<PsiClass> viewClasses =  ClassInheritorsSearch.search(
                    inheritClass, ProjectScope.getProjectScope(myProject), true);
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                for (PsiClass inheritor : viewClasses.findAll()) {
                    for (PsiClass clazz : javaFile.getClasses()) {
                        if (isJavaInheritFrom(clazz, javaFile, inheritor)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IndexNotReadyException e) {
            LOG.info("The Java plug-in is not ready..");
            return false;
        }
        return false;
    }

    /**
     * judge current module is need to preview or not
     *
     * @param myModule
     * @return is need to preview or not
     */
    public static boolean isPreviewModule(Module myModule) {
        if (myModule == null) {
            return false;
        }
        // getDeviceType returns the stripped list, so only a module whose deviceType lists
        // smartVision alone yields exactly "smartVision"; ["smartVision","phone"] becomes
        // smartVision,phone and is treated as previewable.
        String deviceType = PropertyUtil.getDeviceType(myModule);
        if ("smartVision".equals(deviceType)) {
            // In the smartVision case, the module is excluded only when the plugin with this id is
            // installed and enabled; in every other case it is previewable.
            PluginId currentPluginId = PluginId.getId("com.huawei.open-previewer");
            if (currentPluginId == null) {
                return true;
            }
            IdeaPluginDescriptor smartVisionHelper = PluginManagerCore.getPlugin(currentPluginId);
            if (smartVisionHelper != null && smartVisionHelper.isEnabled()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * judge current xml file is in layout directory
     *
     * @param psiFile
     * @return is layout file or not
     */
    public static boolean isLayoutXmlFile(PsiFile psiFile) {
        // Accepts an XML file only in a "layout" folder whose parent is one of base, wearable, tv,
        // phone, tablet or car. For example, resources/base/layout/main.xml passes, and
        // resources/base/media/main.xml does not.
        FileType fileType = psiFile.getFileType();
        if (!"XML".equals(fileType.getName())) {
            return false;
        }
        PsiDirectory psiDirectory = psiFile.getParent();
        if (psiDirectory == null || !"layout".equals(psiDirectory.getName())) {
            return false;
        }
        if (psiDirectory.getParent() == null) {
            return false;
        } else {
            String layoutType = psiDirectory.getParent().getName();
            if ("base".equals(layoutType) || "wearable".equals(layoutType) || "tv".equals(layoutType)
                    || "phone".equals(layoutType) || "tablet".equals(layoutType) || "car".equals(layoutType)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Obtains the layout type of a layout xml file; otherwise returns the given deviceType
     *
     * @param psiFile
     * @param deviceType default value
     * @return layout type or deviceType
     */
    public static String getLayoutType(PsiFile psiFile, String deviceType) {
        // Uses the same folder test as isLayoutXmlFile but recognizes only wearable, tv, phone and
        // base. A layout under tablet or car therefore gets the passed deviceType, not its folder
        // name.
        return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            @NotNull
            public String compute() {
                FileType fileType = psiFile.getFileType();
                if (!"XML".equals(fileType.getName())) {
                    return deviceType;
                }
                PsiDirectory psiDirectory = psiFile.getParent();
                if (psiDirectory == null || !"layout".equals(psiDirectory.getName())) {
                    return deviceType;
                }
                if (psiDirectory.getParent() == null) {
                    return deviceType;
                } else {
                    String layoutType = psiDirectory.getParent().getName();
                    if ("wearable".equals(layoutType) || "tv".equals(layoutType) || "phone".equals(layoutType)
                        || "base".equals(layoutType)) {
                        return layoutType;
                    }
                    return deviceType;
                }
            }
        });
    }

    /**
     * judge current js/css/hml file need to preview or not
     *
     * @param currentModule
     * @param psiFile
     * @return need to preview or not
     */
    public static boolean isJsPreviewFile(Module currentModule, PsiFile psiFile) {
        // A file must have a virtual file to be checked, because its extension decides the case.
        if (currentModule == null || psiFile == null || psiFile.getVirtualFile() == null) {
            return false;
        }
        String extension = psiFile.getVirtualFile().getExtension();
        if ("hml".equals(extension) || "css".equals(extension) || "js".equals(extension)
            || "visual".equals(extension)) {
            // For hml, css, js and visual files, ConfigJsonParser decides; the file is rejected
            // only when it reports the page path as "unsupported".
            if ("unsupported".equals(ConfigJsonParser.getInstance(currentModule).getPagePath(psiFile))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * get js component name from psiFile
     *
     * @param psiFile
     * @return component name
     */
    public static String getJsComponentName(PsiFile psiFile) {
        // Takes the first path segment after the first "/src/main/js/". For example,
        // /p/entry/src/main/js/default/pages/index/index.hml gives "default". It also falls back
        // to "default" when there is no such segment or no "/" after it.
        if (psiFile == null) {
            return "default";
        }
        String psiFilePath = psiFile.getVirtualFile().getPath();
        int beginIndex = psiFilePath.indexOf(JS_COMPONENT_PARENT_PATH);
        if (beginIndex >= 0) {
            psiFilePath = psiFilePath.substring(beginIndex + JS_COMPONENT_PARENT_PATH.length());
            int endIndex = psiFilePath.indexOf("/");
            if (endIndex >= 0) {
                return psiFilePath.substring(0, endIndex);
            }
        }
        return "default";
    }

    /**
     * get js component path from psiFile
     *
     * @param psiFile
     * @return component path
     */
    public static String getJsComponentPath(PsiFile psiFile) {
        if (psiFile == null) {
            return "";
        }
        String psiFilePath = psiFile.getVirtualFile().getPath();
        String jsComponentName = getJsComponentName(psiFile);
        String jsComponent = JS_COMPONENT_PARENT_PATH + jsComponentName;
        // For /p/entry/src/main/js/widget/pages/a.hml, this finds "/src/main/js/widget" and
        // returns /p/entry/src/main/js/widget. The componentIndex check matters when the name came
        // from the "default" fallback and is not actually in the path, because -1 plus the lengths
        // would otherwise give a plausible index.
        int componentIndex = psiFilePath.indexOf(jsComponent);
        int index = componentIndex + JS_COMPONENT_PARENT_PATH.length() + jsComponentName.length();
        if (index < psiFilePath.length() && componentIndex >= 0) {
            return psiFilePath.substring(0, index);
        }
        return "";
    }

    /**
     * judge two js file is in same js component
     *
     * @param psiFile
     * @param compareFile
     * @return is same js component or not
     */
    public static boolean isSameJsComponent(PsiFile psiFile, PsiFile compareFile) {
        if (psiFile == null || compareFile == null) {
            return false;
        }
        String jsComponent = getJsComponentPath(psiFile);
        String compareJsComponent = getJsComponentPath(compareFile);
        // An empty component path means the file is not under a JS component, so such files never
        // match each other, even when both paths are "".
        if ("".equals(jsComponent) || "".equals(compareJsComponent)) {
            return false;
        }
        return jsComponent.equals(compareJsComponent);
    }

    /**
     * get the package name from the module's config.json
     *
     * @param module
     * @return package name
     */
    public static String getPackage(@NotNull Module module) {
        String configPath = getModuleConfigPath(module);
        if ("".equals(configPath)) {
            return "";
        }
        // Returns module.package from config.json as text, or "" if the file, the module node or
        // the key is missing.
        return parseConfigJson(configPath, "package");
    }

    /**
     * get xml file name
     *
     * @param psiFile
     * @return nameOfFile
     */
    public static String getXmlName(PsiFile psiFile) {
        String fileName = psiFile.getName();
        // Cuts at the first ".xml". For example, main.xml gives "main". A name that starts with
        // ".xml" or lacks it gives "".
        int endIndex = fileName.indexOf(".xml");
        if (endIndex > 0) {
            return fileName.substring(0, endIndex);
        }
        return "";
    }

    /**
     * Obtain the JDK path
     *
     * @return jdk path
     */
    public static String getJavaPath() {
        // The runtime bundled with the IDE sits under "jbr", and on macOS its home is the nested
        // Contents/Home folder.
        return Paths.get(PathManager.getHomePath(),
            SystemInfo.isMac ? "jbr/Contents/Home" : "jbr").normalize().toString();
    }

    public static String getNormalizePath(String first, String... more) {
        // Joins the parts and resolves "." and ".." segments. For example, ("/a/b", "../c") gives
        // /a/c.
        return Paths.get(first, more).normalize().toString();
    }

    /**
     * verify the args
     *
     * @param args
     * @param module
     * @return verify success or not
     */
    public static boolean checkArgs(HashMap<String, String> args, Module module) {
        // The engine path under "-s" must be present and exist on disk once double quotes are
        // stripped, since the argument may be quoted for the command line. Any "-invalid" key,
        // whatever its value, also fails the check. Each failure is logged and shown to the user
        // before false is returned.
        String enginePath = args.get("-s");
        if (enginePath == null || "".equals(enginePath)) {
            PreviewerLogToolWindow.printLogAndNotify(module.getProject(), "The engine path does not exist!");
            return false;
        }
        File engineFile = new File(enginePath.replace("\"", ""));
        if (!engineFile.exists()) {
            PreviewerLogToolWindow.printLogAndNotify(module.getProject(), "The engine path does not exist!");
            return false;
        }
        if (args.containsKey("-invalid")) {
            PreviewerLogToolWindow.printLogAndNotify(module.getProject(),
                "The current page isn't configured in config.json file.");
            return false;
        }
        return true;
    }

    /**
     * trace the unsupported file and get the prompt information
     *
     * @param psiFile current file
     * @param module current module the file in
     * @param key get message according key
     * @return prompt Information
     */
    public static String getPromptInformation(PsiFile psiFile, Module module, String key) {
        // Records a "NotifyUnsupported" trace event carrying the file extension, and then returns
        // the localized message for key; a null key is looked up as "".
        JSONObject traceInfo = new JSONObject();
        traceInfo.put("ExtensionName", psiFile == null ? "" : psiFile.getVirtualFile().getExtension());
        if (module == null) {
            if (psiFile != null) {
                // Without a module, the project is guessed from the file so the event can still be
                // traced. With neither a module nor a file, no trace is sent.
                final Project project = ProjectLocator.getInstance().guessProjectForFile(psiFile.getVirtualFile());
                Trace.getInstance(project).trace("NotifyUnsupported", null, traceInfo);
            }
        } else {
            Trace.getInstance(module.getProject()).trace("NotifyUnsupported", module, traceInfo);
        }
        return PreviewBundle.message(StringUtil.notNullize(key));
    }
}
