/*
 * Gathers the files to scan and prepares the on-disk inputs for a check run. getCheckInfo walks
 * the selected files, or the open editor file when none are selected, and groups matching paths by
 * language into CheckInfo objects. For each group, createProjectCacheDir, createResultCacheDir and
 * createDetectTxt build "<base>/.idea/code-check/<java|c++>/detect.txt", listing the paths.
 * Severity ranking and category-name translation serve the results table.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.PatternType;
import com.huawei.tools.idea.codecheck.result.CodeCheckToolWindow;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Code examination tool classes
 */
public class CodeCheckUtil {
    private static final Logger LOG = Logger.getInstance(CodeCheckUtil.class);

    /**
     * Needs at least one character before ".java", so a file named just ".java" is skipped;
     * matching is case-sensitive.
     */
    private static final Pattern JAVA_EXTENSIONS_PATTERN = Pattern.compile("^(.+)\\.java$");

    private static final Pattern C_CPP_EXTENSIONS_PATTERN = Pattern
            .compile("^(.+)\\.(c|cc|cpp|cxx|cp|c\\+\\+|inc|inl|mm|h|hh|hpp|hxx|h\\+\\+|asm)$");

    /**
     * addFile only picks up names matching an entry here, and the first matching entry's type name
     * becomes the grouping key in getCheckInfo.
     */
    private static final PatternType[] PATTERN_TYPES = new PatternType[] {
            new PatternType(JAVA_EXTENSIONS_PATTERN, "Java"), };

    /**
     * Gets the code check Tool Window
     *
     * @param project current project
     * @return Tool Window object
     */
    public static CodeCheckToolWindow getCodeCheckToolWindow(@NotNull Project project) {
        CodeCheckToolWindow codeCheckToolWindow = null;
        ToolWindow toolWindow = ToolWindowUtil.getToolWindow(project, Constant.TOOL_WINDOW_ID);
        if (toolWindow == null) {
            return null;
        }
        Content[] contents = toolWindow.getContentManager().getContents();
        if (contents.length == 0) {
            return null;
        }
        // Only the first content tab is inspected; if its component is of another type, null is
        // returned, as with a missing window or no contents.
        JComponent component = contents[0].getComponent();
        if (component instanceof CodeCheckToolWindow) {
            codeCheckToolWindow = (CodeCheckToolWindow)component;
        }
        return codeCheckToolWindow;
    }

    /**
     * Number of checks considered severity
     *
     * @param severityStr Error levels(High,Medium,Low)
     * @return Severity value
     */
    public static Integer getSeverityNum(String severityStr) {
        // Unknown strings rank 0, the same as "High"; a null argument throws NullPointerException
        // from the string switch.
        switch (severityStr) {
            case "High":
                return Integer.parseInt("0");
            case "Medium":
                return Integer.parseInt("1");
            case "Low":
                return Integer.parseInt("2");
            default:
                return 0;
        }
    }

    /**
     * 返回英文classification
     *
     * @param categoryName category name
     * @return English category name
     */
    public static String getEnCategoryName(String categoryName) {
        // Null or empty names get the same default label as any unrecognised category.
        if (com.intellij.openapi.util.text.StringUtil.isEmpty(categoryName)) {
            return "Poor Code Quality";
        }
        // Exact-match mapping from the known Chinese category names to English labels, e.g. "加密问题"
        // becomes "Cryptographic Issues".
        switch (categoryName) {
            case "凭据管理":
                return "Credentials Management";
            case "认证问题和会话管理":
                return "Improper Authentication";
            case "权限控制":
                return "Permissions Controls";
            case "加密问题":
                return "Cryptographic Issues";
            case "信息泄露":
                return "Information Exposure";
            case "完整性保护":
                return "Integrity Protection";
            case "隐私保护":
                return "Privacy Protection";
            case "不正确输入校验":
                return "Improper Input Validation";
            case "安全编译":
                return "Secure Building";
            default:
                return "Poor Code Quality";
        }
    }

    /**
     * Returns one CheckInfo per language group found, or an empty list when the project has no
     * usable base path or no file matches a pattern.
     */
    public static List<CheckInfo> getCheckInfo(VirtualFile[] files, @NotNull Project project) {
        List<CheckInfo> checkInfoList = new ArrayList<>();

        if (project == null) {
            return checkInfoList;
        }

        String projectPath = project.getBasePath();
        if (com.intellij.openapi.util.text.StringUtil.isEmptyOrSpaces(projectPath)) {
            return checkInfoList;
        }

        // Keyed by PatternType name; the path sets drop duplicates, so a file selected directly
        // and also inside a selected folder is listed once.
        Map<String, Set<String>> detectFileMap = new HashMap();
        if (files == null || files.length == 0) {
            // With no selection, the editor's current file alone is checked.
            VirtualFile currentFile = FileEditorManagerImpl.getInstanceEx(project).getCurrentFile();
            if (currentFile != null) {
                addFile(detectFileMap, currentFile);
            } else {
                LOG.info("No file opened");
            }
        } else {
            for (VirtualFile file : files) {
                addFile(detectFileMap, file);
            }
        }

        for (Map.Entry<String, Set<String>> entry : detectFileMap.entrySet()) {
            CheckInfo checkInfo = new CheckInfo();
            checkInfo.setFilePaths(entry.getValue());
            // The key is a PatternType name such as "Java"; getCheckLanguage turns it into the
            // language string that createResultCacheDir tests.
            checkInfo.setCheckLanguage(getCheckLanguage(entry.getKey()));
            checkInfoList.add(checkInfo);
        }

        return checkInfoList;
    }

    /**
     * "C/C++" becomes "C,C++"; every other key, including "Java", becomes "Java".
     */
    private static String getCheckLanguage(@NotNull String language) {
        if ("C/C++".equals(language)) {
            return "C,C++";
        } else {
            return "Java";
        }
    }

    private static void addFile(Map<String, Set<String>> fileMap, VirtualFile file) {
        // Visits the given file itself and, for a directory, every descendant; each visit returns
        // true, so the walk always continues.
        VfsUtilCore.visitChildrenRecursively(file, new VirtualFileVisitor() {
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.exists() && !file.isDirectory()) {
            for (PatternType pattern : PATTERN_TYPES) {
                // The whole name must match; the first matching pattern wins, and the return
                // leaves the loop.
                if (pattern.getPattern().matcher(file.getName()).matches()) {
                    Set<String> filePathSet = fileMap.computeIfAbsent(pattern.getTypeName(), (v) -> {
                        return new HashSet();
                    });
                    if (filePathSet == null) {
                        return true;
                    } else {
                        // Paths that come back null or empty are left out of the set.
                        String filePath = file.getCanonicalPath();
                        if (!com.intellij.openapi.util.text.StringUtil.isEmpty(filePath)) {
                            filePathSet.add(filePath);
                        }

                        return true;
                    }
                }
            }
        }

        return true;
    }
        });
    }

    /**
     * Get the path of the current code item
     *
     * @param project current project
     * @return String project base path
     */
    public static Optional<String> getProjectBasePath(@NotNull Project project) {
        if (project == null) {
            return Optional.empty();
        }
        if (project.getBasePath() != null) {
            return Optional.of(project.getBasePath());
        }
        return Optional.empty();
    }

    /**
     * Creating a Project Cache Directory
     *
     * @param project current project
     * @return string Detection Project Cache Directory Absolute Path
     * @throws IOException If no data can be read, an I/O exception will be thrown
     */
    public static String createProjectCacheDir(@NotNull Project project) throws IOException {
        // Precondition: the project must have a base path, otherwise Optional.get throws
        // NoSuchElementException.
        String projectPath = getProjectBasePath(project).get();
        LOG.debug("createProjectCacheDirectory: project base path = {}", projectPath);
        // E.g. base "C:\work\app" gives "C:/work/app/.idea/code-check", because
        // toSystemIndependentName turns backslashes into forward slashes.
        String projectCachePath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(projectPath
                + File.separator + Constant.DOT_IDEA + File.separator + Constant.PROJECT_CACHE_DIRECTORY);
        File projectCacheFolder = new File(projectCachePath);
        if (!projectCacheFolder.isDirectory()) {
            // mkdir creates only the last folder, so without an existing .idea folder it returns
            // false; that result is only logged, and the method goes on.
            boolean isCreated = projectCacheFolder.mkdir();
            LOG.debug("createProjectCacheDirectory: project cache folder create: {}", isCreated);
        }
        // This is the package's own FileUtil; the IntelliJ FileUtil is always written fully
        // qualified in this class.
        FileUtil.deleteChild(projectCacheFolder);
        return projectCacheFolder.getCanonicalPath();
    }

    /**
     * Create Result Cache Directory
     *
     * @param projectCachePath absolute cache path
     * @param checkInfo object to check
     * @return string result cache path
     * @throws IOException If no data can be read, an I/O exception will be thrown
     */
    public static String createResultCacheDir(@NotNull String projectCachePath, @NotNull CheckInfo checkInfo)
            throws IOException {
        Objects.requireNonNull(checkInfo, "checkInfo should not be null");
        // "C,C++" gives "<cache>/c++", any other language "<cache>/java"; unlike the project path,
        // separators are not normalised here.
        String resultCachePath = projectCachePath + File.separator
                + ("C,C++".equals(checkInfo.getCheckLanguage()) ? "c++" : "java");
        File resultCacheFolder = new File(resultCachePath);
        if (!resultCacheFolder.isDirectory()) {
            // Same one-level mkdir, so projectCachePath must already exist, which is why
            // createProjectCacheDir runs first.
            boolean isCreated = resultCacheFolder.mkdir();
            LOG.debug("createResultCacheDirectory: result cache folder create: {}", isCreated);
        }
        return resultCacheFolder.getCanonicalPath();
    }

    /**
     * Create Detection File List Configuration file
     *
     * @param resultCachePath absolute cache path
     * @param checkInfo object to check
     * @throws IOException If no data can be read, an I/O exception will be thrown
     */
    public static void createDetectTxt(@NotNull String resultCachePath, @NotNull CheckInfo checkInfo)
            throws IOException {
        Objects.requireNonNull(checkInfo, "checkInfo should not be null");
        String detectTxtPath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(resultCachePath
                + File.separator + Constant.DETECT_TXT);
        File detectTxtFile = new File(detectTxtPath);
        Set<String> fileSet = checkInfo.getFilePaths();
        // Append mode keeps lines from an earlier call on the same folder, with new paths after
        // them; try-with-resources closes the stream even when a write fails.
        try (FileOutputStream fileOutputStream = new FileOutputStream(detectTxtFile, true)) {
            if (!detectTxtFile.isFile()) {
                boolean isCreated = detectTxtFile.createNewFile();
                LOG.debug("createDetectTxtFile: Detect Txt File create: {}", isCreated);
            }
            // One path per line in UTF-8, ended by the platform separator ("\r\n" on Windows); the
            // order follows HashSet iteration, so it is unsorted. A null path set throws
            // NullPointerException here.
            for (String file : fileSet) {
                fileOutputStream.write(file.getBytes(StandardCharsets.UTF_8));
                fileOutputStream.write(System.lineSeparator().getBytes(StandardCharsets.UTF_8));
            }
            fileOutputStream.flush();
        }
    }
}
