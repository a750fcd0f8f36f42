/*
 * Finds the built hap files needed to run a module's tests and reads the module's configuration
 * files. getHapArr runs getHapList inside an IntelliJ read action. getHapList uses
 * isFeatureModule, which reads src/main/config.json, and for a feature module it also uses
 * getModuleByFeature, which takes the first quoted name after "entryModules" in build.gradle; the
 * entry module's debug hap is then listed before the module's own debug and debugOhosTest haps.
 * Each hap name comes from the first record of a hapInfo.json in the output directory. Error text
 * goes to a static ConsolePrinter that getHapArr stores, so calls made before any getHapArr call
 * print nothing to the console.
 */
package com.huawei.ohostest.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.Projects;
import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.ohostest.config.EntryConfigModel;
import com.huawei.ohostest.config.HarmonyTestBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * OHOS test utils
 *
 * @description: OHOS test utils, and parser tool
 */
public class OhosTestUtils {
    private static final Logger LOG = Logger.getInstance(OhosTestUtils.class);

    /**
     * path Segmentation
     */
    public static final String SEGMENTE_SIGN = File.separator;

    /**
     * Entry Module
     */
    public static final String ENTRY_MODULE = "entry";

    /**
     * Feature Module
     */
    public static final String FEATURE_MODULE = "feature";

    /**
     * entry gradle config File
     */
    public static final String BUILD_GRADLE_NAME = "build.gradle";

    /**
     * jsFile
     */
    public static final String JS_DOT_SUFFIX = ".js";

    /**
     * Key in build.gradle that names the entry module of a feature module
     */
    private static final String KEYWORKD = "entryModules";

    /**
     * src main path
     */
    private static final String MAIN_PATH = "src" + SEGMENTE_SIGN + "main";

    /**
     * Compile the hap generated directory path
     */
    private static final String HAP_DIR_PATH = "build" + SEGMENTE_SIGN + "outputs" + SEGMENTE_SIGN + "hap";

    /**
     * debut path
     */
    private static final String HAP_DEBUG_PATH = "debug";

    /**
     * debug ohosTest Hap
     */
    private static final String HAP_DEBUG_OHOSTEST_PATH = "debugOhosTest";

    /**
     * hap info json
     */
    private static final String HAP_INFO_JSON_NAME = "hapInfo.json";

    /**
     * config json
     */
    private static final String CONFIG_JSON = "config.json";

    /**
     * log
     */
    private static ConsolePrinter printer;

    /**
     * EMPTY_STRING
     */
    private static final String EMPTY_STRING = "";
    /**
     * is Feature Module
     *
     * @param module module
     * @return boolean
     */
    public static boolean isFeatureModule(Module module) {
        // A null module counts as not a feature module, and nothing is printed.
        if (module == null) {
            return false;
        }
        // Builds <module dir>/src/main, reads config.json there and parses it with fastjson. Any
        // failed step becomes an empty string, which parseObj turns into an empty Optional, so
        // every failure ends as a null model here.
        EntryConfigModel entryConfigModel = parseObj(read(getPath(getModulePath(module).orElse(EMPTY_STRING),
                MAIN_PATH).orElse(EMPTY_STRING), CONFIG_JSON).orElse(EMPTY_STRING),
                EntryConfigModel.class)
                .orElse(null);
        if (entryConfigModel == null) {
            printErr("parse src/main/config.json error!");
            return false;
        }
        EntryConfigModel.DistorModel distro = entryConfigModel.getModule().getDistro();
        if (distro == null) {
            return false;
        }
        // Only a moduleType of exactly "feature" qualifies. For example, a distro whose moduleType
        // is "entry" returns false.
        return FEATURE_MODULE.equals(distro.getModuleType());
    }

    /**
     * get Path
     *
     * @param srcPath    srcPath
     * @param targetPath targetPath
     * @return Optional String
     */
    private static Optional<String> getPath(String srcPath, String targetPath) {
        // An empty source path returns empty without printing anything.
        if (StringUtil.isEmpty(srcPath)) {
            return Optional.empty();
        }

        // A null or empty target resolves to srcPath plus a separator, which is the source
        // directory itself.
        File file = new File(srcPath + SEGMENTE_SIGN + (StringUtil.isEmpty(targetPath) ? EMPTY_STRING :
                targetPath));
        // A missing file or directory is reported to the console and gives empty. Only existing
        // paths are made canonical.
        if (file.exists()) {
            try {
                return Optional.of(file.getCanonicalPath());
            } catch (IOException exception) {
                LOG.error(exception);
                return Optional.empty();
            }
        }
        printErr(file + " is not exist!");
        return Optional.empty();
    }

    /**
     * getPath
     *
     * @param module module
     * @return Optional String
     */
    public static Optional<String> getModulePath(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        // A root module's directory is the project base path itself.
        if (isRootModule(module)) {
            String projectPath = module.getProject().getBasePath();
            return StringUtil.isEmpty(projectPath) ? Optional.empty() : Optional.of(projectPath);
        }
        String modulePath = EMPTY_STRING;
        // A non-root module is looked up as a directory under the project base path, named by the
        // last dot segment of the module name. For example, base /p and module "app.entry" give
        // /p/entry.
        String projectPath = module.getProject().getBasePath();
        if (!StringUtil.isEmpty(projectPath)) {
            try {
                File moduleFile = Paths.get(projectPath, getModuleName(module)).toFile();
                if (moduleFile.isDirectory()) {
                    modulePath = moduleFile.getCanonicalPath();
                }
            } catch (IOException e) {
                LOG.error("Failed to get the module path.");
            }
        }
        // When the directory is missing or canonicalization fails, this returns an Optional
        // holding an empty string rather than an empty Optional. Callers use orElse(EMPTY_STRING),
        // so they treat both cases the same way.
        return Optional.of(modulePath);
    }

    /**
     * getModuleName
     *
     * @param module module
     * @return String
     */
    public static String getModuleName(Module module) {
        if (module == null) {
            return EMPTY_STRING;
        }
        // Splits on literal dots. A name without dots is returned whole, and "MyApp.entry" gives
        // "entry".
        List<String> moduleName = Arrays.asList(module.getName().split("\\."));
        return moduleName.get(moduleName.size() - 1);
    }

    /**
     * Is it a root module
     *
     * @param module module
     * @return boolean
     */
    public static boolean isRootModule(Module module) {
        if (module == null || StringUtil.isEmpty(module.getProject().getBasePath())) {
            return false;
        }

        // Compares the directory holding the module file, with backslashes turned into slashes and
        // "/.idea/modules" removed, against the project base path.
        String projectPath = new File(module.getProject().getBasePath()).getPath();
        StringBuilder modulePath = new StringBuilder(new File(module.getModuleFilePath()).getPath());
        // For example, /p/.idea/modules/p.iml trims to /p/.idea/modules, then to /p, and matches
        // base /p. /p/entry/entry.iml trims to /p/entry and does not match. A path without a
        // separator is kept whole.
        int lastIndex = modulePath.lastIndexOf(File.separator);
        if (lastIndex != -1) {
            modulePath.delete(lastIndex, modulePath.length());
        }

        return modulePath.toString().replace("\\", "/")
                .replace("/.idea/modules", "").equals(projectPath.replace("\\", "/"));
    }

    /**
     * get Module By Feature
     *
     * @param feature feature
     * @return optional module
     */
    public static Optional<Module> getModuleByFeature(Module feature) {
        if (feature == null) {
            printErr("Feature Module is null!");
            return Optional.empty();
        }
        // A missing build.gradle gives an empty string; readLine then reports it and returns
        // empty, which leads to the error printed below.
        String buildgradleFile = getBuildGradleFile(feature).orElse(EMPTY_STRING);

        // Takes the first double-quoted string on the first line that contains "entryModules".
        String moduleName = readLine(buildgradleFile).orElse(EMPTY_STRING);
        if (StringUtil.isEmpty(moduleName)) {
            printErr(buildgradleFile + " read \"" + KEYWORKD + "\" null!");
            return Optional.empty();
        }
        Module[] modules = ModuleManager.getInstance(feature.getProject()).getModules();
        if (modules.length == 0) {
            printErr("Project not Modules!");
            return Optional.empty();
        }
        // Modules are checked in ModuleManager order, and the first match wins.
        for (Module module : modules) {
            // Compares against the full module name and against the last segment that
            // getModuleName returns.
            if (moduleName.equals(module.getName()) || moduleName.equals(getModuleName(module))) {
                return Optional.of(module);
            }
        }
        return Optional.empty();
    }

    /**
     * readLine
     *
     * @param path build gradle Path
     * @return Optional String
     */
    public static Optional<String> readLine(String path) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            // This check sits inside the try so that finally still runs; close ignores the streams
            // that are still null.
            if (StringUtil.isEmpty(path)) {
                printErr("read file path is not empty!");
                return Optional.empty();
            }
            fis = new FileInputStream(new File(path));
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            String lineText = null;
            // Only the first line that contains the key is used. If that line holds no quoted
            // text, the result is empty even when later lines have some. For example,
            // `entryModules = ["entry"]` gives "entry".
            while ((lineText = br.readLine()) != null) {
                int index = lineText.indexOf(KEYWORKD);
                if (index > -1) {
                    return getEntryModelName(lineText.substring(index));
                }
            }
        } catch (IOException e) {
            printErr(e.getMessage());
        } finally {
            // Closes the outermost reader first and then each wrapper separately. close logs
            // failures and does not throw, so every close is attempted.
            close(br);
            close(isr);
            close(fis);
        }
        return Optional.empty();
    }

    /**
     * close
     *
     * @param is parameters
     */
    private static void close(final Closeable is) {
        // Tolerates null and logs an IOException instead of rethrowing it, so it is safe to call
        // from finally blocks.
        try {
            if (is != null) {
                is.close();
            }
        } catch (final IOException e) {
            LOG.error("close IO failed " + e.getMessage());
        }
    }

    /**
     * get Hap Arr
     *
     * @param module  module
     * @param printer printer
     * @return Optional String[]
     */
    public static Optional<String[]> getHapArr(Module module, ConsolePrinter printer) {
        // Stores the printer in a static field. Every later printErr call, from any method, uses
        // the last printer passed here.
        OhosTestUtils.printer = printer;
        // runReadAction runs compute under the IntelliJ read lock, so the module and project model
        // can be queried from this thread. Its return value is passed back unchanged.
        Optional<String[]> haps = ApplicationManager.getApplication().
                runReadAction(new Computable<Optional<String[]>>() {
                    @Override
                    public Optional<String[]> compute() {
                        try {
                            // A null or empty list from getHapList both lead to an empty result.
                            List<String> hapList = getHapList(module).orElse(null);
                            if (hapList == null || hapList.isEmpty()) {
                                return Optional.empty();
                            } else {
                                String[] haps = new String[hapList.size()];
                                // The array keeps the order from getHapList. Each path must exist
                                // on disk, and a single missing file makes the whole result empty.
                                for (int i = 0; i < hapList.size(); i++) {
                                    File file = new File(hapList.get(i));
                                    if (!file.exists()) {
                                        printErr(hapList.get(i) + "is not exist!");
                                        return Optional.empty();
                                    }
                                    haps[i] = hapList.get(i);
                                }
                                return Optional.of(haps);
                            }
                        } catch (final RuntimeExceptionWithAttachments e) {
                            LOG.error(e);
                            return Optional.empty();
                        }
                    }
                });
        return haps;
    }

    /**
     * get Entry Model Name
     *
     * @param sb build.gradle entryMoudle[]
     * @return String
     */
    private static Optional<String> getEntryModelName(String sb) {
        // Returns the text between the first and second double quotes. Single quotes are not
        // recognised, so `entryModules ['entry']` gives empty.
        if (StringUtil.isEmpty(sb)) {
            return Optional.empty();
        }
        String key = "\"";
        int startIndex = sb.indexOf(key);
        if (startIndex == -1) {
            return Optional.empty();
        }
        String newInfo = sb.substring(startIndex + 1);
        int endIndex = newInfo.indexOf(key);
        if (endIndex > -1) {
            return Optional.of(newInfo.substring(0, endIndex));
        }
        return Optional.empty();
    }

    /**
     * get Build Gradle File
     *
     * @param module module
     * @return Optional String
     */
    public static Optional<String> getBuildGradleFile(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        // An empty module path, which includes a module directory that does not exist, is reported
        // to the console.
        String modulePath = getModulePath(module).orElse(EMPTY_STRING);
        if (StringUtil.isEmpty(modulePath)) {
            printErr(module.getName() + " path read failed!");
            return Optional.empty();
        }
        File file = new File(modulePath, BUILD_GRADLE_NAME);
        // A missing build.gradle gives empty without any console message.
        if (file.exists()) {
            try {
                return Optional.of(file.getCanonicalPath());
            } catch (IOException exception) {
                LOG.error(exception);
                return Optional.empty();
            }
        }
        return Optional.empty();
    }


    /**
     * get Hap List
     *
     * @param module module
     * @return List String
     */
    public static Optional<List<String>> getHapList(Module module) {
        // Fills the list in this order: the entry module's debug hap (feature modules only), then
        // the module's debug hap, then its debugOhosTest hap.
        List<String> hapList = new ArrayList<>();
        boolean feature = isFeatureModule(module);
        if (feature) {
            Module entryModel = getModuleByFeature(module).orElse(null);
            // When the feature's entry module cannot be found, this returns an Optional holding an
            // empty list, not an empty Optional; getHapArr treats both as no haps.
            if (entryModel == null) {
                return Optional.of(hapList);
            }
            // The null fallback here and the empty-string fallbacks below are both rejected by
            // setHapList's isEmpty check.
            setHapList(getHapPath(getModulePath(entryModel).orElse(EMPTY_STRING), HAP_DEBUG_PATH).orElse(null),
                    hapList);
        }
        setHapList(getHapPath(getModulePath(module).orElse(EMPTY_STRING), HAP_DEBUG_PATH).orElse(EMPTY_STRING),
                hapList);
        setHapList(getHapPath(getModulePath(module).orElse(EMPTY_STRING), HAP_DEBUG_OHOSTEST_PATH)
                .orElse(EMPTY_STRING), hapList);
        // Each successful setHapList adds exactly one path, so a feature module needs all three
        // haps and an entry module needs both of its own. For example, an entry module with no
        // debugOhosTest hapInfo.json ends with size 1 and fails.
        if (feature) {
            if (hapList.size() < 3) {
                printErr("read feature hap failed!");
                return Optional.empty();
            }
        } else {
            if (hapList.size() < 2) {
                printErr("read entry hap failed!");
                return Optional.empty();
            }
        }
        return Optional.of(hapList);
    }

    /**
     * get Hap Path
     *
     * @param dirPath dirPath
     * @return String
     */
    private static Optional<String> getHapPath(String dirPath, String childPath) {
        // For example, "/p/entry" and "debug" give /p/entry/build/outputs/hap/debug/ using the
        // platform separator. The trailing separator lets setHapList append the hap name directly.
        if (StringUtil.isEmpty(dirPath) || StringUtil.isEmpty(childPath)) {
            printErr("Hap Path is null!");
            return Optional.empty();
        }
        return Optional.of(dirPath + SEGMENTE_SIGN + HAP_DIR_PATH + SEGMENTE_SIGN + childPath +
                SEGMENTE_SIGN);
    }

    /**
     * set hap list
     *
     * @param path    path
     * @param hapList hapList
     * @return boolean
     */
    private static boolean setHapList(String path, List<String> hapList) {
        // A false return means no path was added, which lowers the count that getHapList checks.
        if (StringUtil.isEmpty(path) || hapList == null) {
            return false;
        }
        // hapInfo.json must be a JSON array; only its first record is used.
        List<HapInfoModel> lists = parseArr(read(path, HAP_INFO_JSON_NAME).orElse(EMPTY_STRING),
                HapInfoModel.class).orElse(null);
        if (lists == null || lists.isEmpty()) {
            printErr("parse " + HAP_INFO_JSON_NAME + " failed!");
            return false;
        }
        HapInfoModel model = lists.get(0);
        if (model == null) {
            printErr(HAP_INFO_JSON_NAME + " info is null!");
            return false;
        }

        String hapName = model.getHapPath();
        // Checking whether a hap name contains special characters.
        Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
        if (!processCommandPattern.matcher(hapName).find()) {
            if (printer != null) {
                // The rejection message goes straight to the printer and skips printErr.
                // getHapList's size check then reports the overall failure.
                printer.stderr(String.format(Locale.ENGLISH, "Invalid hap name : " + hapName));
            }
            return false;
        }

        // The directory path already ends with a separator, so plain concatenation gives the full
        // file path.
        hapList.add(path + hapName);
        return true;
    }

    /**
     * Hap info entry read from hapInfo.json
     */
    public static class HapInfoModel {
        /**
         * fastjson fills these fields from the matching keys of each hapInfo.json record. hapPath
         * holds a file name that is appended to the output directory.
         */
        private String hapPath;
        private String device;

        public String getHapPath() {
            return hapPath;
        }

        public void setHapPath(String hapPath) {
            this.hapPath = hapPath;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }
    }

    /**
     * Parse String
     *
     * @param text Entity Of String
     * @param cls  Entity Of Class
     * @return Optional Of T
     */
    public static <T> Optional<T> parseObj(String text, Class<T> cls) {
        // Empty text from a failed read is logged and mapped to empty, so callers can chain read
        // and parse without their own checks.
        if (StringUtil.isEmpty(text) || cls == null) {
            LOG.error(HarmonyTestBundle.message("json.parse.empty"));
            return Optional.empty();
        }
        return Optional.of(JSONObject.parseObject(text, cls));
    }

    /**
     * Parse String
     *
     * @param text Entity Of String
     * @param cls  Entity Of Class
     * @return Optional Of T
     */
    public static <T> Optional<List<T>> parseArr(String text, Class<T> cls) {
        // Expects a top-level JSON array and converts each element to cls.
        if (StringUtil.isEmpty(text) || cls == null) {
            LOG.error(HarmonyTestBundle.message("json.parse.empty"));
            return Optional.empty();
        }
        return Optional.of(JSONArray.parseArray(text, cls));
    }

    /**
     * read file as String
     *
     * @param file file
     * @return Optional Of String
     */
    public static Optional<String> read(File file) {
        // Canonicalizes the path first. A failure there is logged and gives empty, like a failed
        // read.
        try {
            return read(file.getCanonicalPath());
        } catch (IOException e) {
            LOG.error("read file failed " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * read file
     *
     * @param filePath String
     * @return Optional Of String
     */
    public static Optional<String> read(String filePath) {
        // An empty path returns empty without logging.
        if (StringUtil.isEmpty(filePath)) {
            return Optional.empty();
        }

        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(filePath);

            int length = 0;
            byte[] buffer = new byte[1024];
            // Collects all bytes first and decodes them once as UTF-8 at the end, so a multi-byte
            // character split across two 1024-byte chunks still decodes correctly.
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
                bos.flush();
            }
            return Optional.of(bos.toString("utf-8"));
        } catch (IOException e) {
            // Any IOException, including a missing file, is logged and the method returns empty.
            LOG.error(HarmonyTestBundle.message("file.read.faild"), e);
        } finally {
            close(fis);
            close(bos);
        }
        return Optional.empty();
    }

    /**
     * read file
     *
     * @param path     Path
     * @param fileName fileName
     * @return Optional Of String
     */
    public static Optional<String> read(String path, String fileName) {
        // Empty arguments give empty without logging. Otherwise the file is resolved as a child of
        // path.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(fileName)) {
            return Optional.empty();
        }
        return read(new File(path, fileName));
    }

    /**
     * get Path
     *
     * @param module module
     * @return Optional Of Path
     */
    public static Optional<VirtualFile> getModuleVirtualFile(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        // Returns the directory that holds the module file. For a module file stored under
        // .idea/modules, that is .idea/modules itself rather than the module's content directory.
        VirtualFile moduleFile = module.getModuleFile();
        if (moduleFile == null) {
            return Optional.empty();
        }
        return Optional.of(moduleFile.getParent());
    }

    /**
     * get Hap Name
     *
     * @param hapPath Hap Path
     * @return Optional Of Hap Name
     */
    public static Optional<String> getHapName(String hapPath) {
        if (StringUtil.isEmpty(hapPath)) {
            return Optional.empty();
        }

        // Keeps the text after the last platform separator. For example, /p/out/entry.hap gives
        // entry.hap on a slash-separated system, and a path ending in a separator gives an empty
        // string.
        int lastIndex = hapPath.lastIndexOf(SEGMENTE_SIGN);
        if (lastIndex > -1) {
            // Obtain the hap package name.
            return Optional.of(hapPath.substring(lastIndex + 1));
        }
        return Optional.empty();
    }

    /**
     * Console Print
     *
     * @param message req
     */
    private static void printErr(String message) {
        // Stays silent until getHapArr has set the printer.
        if (printer != null) {
            printer.stderr(message);
        }
    }

    /**
     * Is Js module
     *
     * @param modulePath modulePath
     * @return boolean
     */
    public static boolean isJsModule(String modulePath) {
        if (StringUtil.isEmpty(modulePath)) {
            return false;
        }
        // The config path is built with forward slashes. ConfigJsonManager decides from that file
        // whether the module is an ACE module.
        String configJsonPath = modulePath + "/src/main/config.json";
        File file = new File(configJsonPath);
        return ConfigJsonManager.INSTANCE.isAceModule(file);
    }

    /**
     * * 判断当前文件是否在List.test.js写入
     *
     * @param fileName test file name
     * @param modulePath module path
     * @return true if List.test.js requires the file
     */
    public static boolean checkJSFileInList(@NotNull String fileName, @NotNull String modulePath) {
        // The buffer has every space removed, so `require( './foo' )` also matches the search for
        // fileName "foo". Only single-quoted requires match, and a missing List.test.js gives an
        // empty buffer and false.
        String listJsFilepath = modulePath + "/src/ohosTest/js/test/List.test.js";
        StringBuffer fileContent = readToBuffer(listJsFilepath);
        int result = fileContent.indexOf("require('./" + fileName + "')");
        if (result > -1) {
            return true;
        }
        return false;
    }

    /**
     * Read File To StringBuffer
     *
     * @param filePath 文件路径
     * @return StringBuffer
     */
    public static StringBuffer readToBuffer(String filePath) {
        // Joins the lines with no separator and removes only space characters, not tabs.
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            File file = new File(filePath);
            // A missing file returns the empty buffer. An IOException partway through returns
            // whatever was read before it.
            if (!file.exists()) {
                return buffer;
            }
            is = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();
            while (line != null) {
                line = line.replace(" ","");
                buffer.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
        } finally {
            // Each stream is closed on its own, and closeStream logs failures without throwing.
            closeStream(inputStreamReader);
            closeStream(reader);
            closeStream(is);
        }
        return buffer;
    }

    /**
     * 流关闭
     *
     * @param is stream to close
     */
    public static void closeStream(Closeable is) {
        // Same null-tolerant, non-throwing close as close, but public, and it logs only the
        // message.
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * For each element, scans the children of its parent. A primary expression is kept when any of
     * its own children starts with a string literal. The Set removes duplicates, including an
     * expression that matched through several children.
     */
    public static Set<String> getMethodList(Collection<PsiElement> elementMethod) {
        Set<String> methodList = new HashSet<>();
        for (PsiElement element:
                elementMethod) {
            PsiElement el = element.getParent();
            final PsiElement[] children = el.getChildren();
            for (PsiElement psiElement:
                    children) {
                if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
                    final PsiElement[] childs = psiElement.getChildren();
                    for (PsiElement child:
                            childs) {
                        if (child.getFirstChild() instanceof JavaScriptStringLiteralImpl) {

                            final String jsMethodName = psiElement.getText();
                            // Drops the first and last characters of the expression text, which
                            // strips the quotes. For example, 'testAdd' gives testAdd.
                            methodList.add(jsMethodName.substring(1, jsMethodName.length() - 1));
                        }
                    }
                }
            }
        }
        return methodList;
    }

    /**
     * 获取项目根路径
     *
     * @param project Project
     * @return root Project Path
     */
    public static String getProjectRootPath(Project project) {
        // Uses the Android tools base directory of the project. If canonicalization fails, the
        // error is logged and an empty string is returned.
        File projectPath =  Projects.getBaseDirPath(project);
        String rootProjectPath = EMPTY_STRING;
        try {
            rootProjectPath = projectPath.getCanonicalPath();
        } catch (IOException exception) {
            LOG.error(exception);
        }
        return rootProjectPath;
    }
}
