/*
 * Static helpers that generate test code from IDE code templates and place it in a module's source
 * tree. A caller fetches template text with getTextFromTemplate, fills ${KEY} placeholders through
 * replaceText or replace (both build keys with getConfigKey), finds target folders with
 * getModuleSrcDirectory, getDirectory and getTargetDirectory, then saves, reformats and opens
 * files. Most lookups return Optional.empty on null or empty input instead of throwing, so callers
 * chain orElse. No state is kept between calls.
 */
package com.huawei.ohostest.utils;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ohostest.config.HarmonyTestBundle;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CreateTestUtils {
    private static final Logger LOG = Logger.getInstance(CreateTestUtils.class);

    public static final String CHARSET = "utf-8";

    public enum TestType {
        J_TEST, JS_TEST
    }

    /**
     * Placeholder names used as keys by callers; getConfigKey wraps each as ${NAME}, so template
     * text must contain ${METHOD-NAME}, ${JS-NAME} or ${JS-BODY} for the value to be inserted.
     */
    public static class TemplateBody {
        public static final String METHOD_NAME = "METHOD-NAME";
        public static final String JS_NAME = "JS-NAME";
        public static final String JS_BODY = "JS-BODY";
    }

    /**
     * Replace Text in Text
     *
     * @param templateText original text
     * @param bodyInfo body copy info map
     * @return copy info in text
     */
    @NotNull
    public static Optional<String> replaceText(String templateText, HashMap<String, String> bodyInfo) {
        if (StringUtil.isEmpty(templateText) || bodyInfo == null) {
            return Optional.empty();
        }
        // Each entry is applied to the text produced by the previous one, so a value that itself
        // contains another ${KEY} can be replaced by a later entry, in HashMap iteration order;
        // for example {"METHOD-NAME":"testAdd"} turns "void ${METHOD-NAME}()" into "void
        // testAdd()".
        String info = templateText;
        for (Map.Entry<String, String> entry : bodyInfo.entrySet()) {
            String key = getConfigKey(entry.getKey()).orElse("");
            if (info.contains(key)) {
                // String.replace substitutes every literal occurrence of the placeholder, not just
                // the first.
                info = info.replace(key, entry.getValue());
            }
        }
        return Optional.of(info);
    }

    /**
     * Replace Text in Text
     *
     * @param templateText original text
     * @param key placeholder key to replace
     * @param value replacement text
     * @return copy info in text
     */
    public static Optional<String> replace(String templateText, String key, String value) {
        if (StringUtils.isEmpty(templateText)) {
            return Optional.empty();
        }
        // Uses the same ${KEY} wrapping as replaceText; text without the placeholder comes back
        // unchanged, still wrapped in an Optional.
        String newKey = getConfigKey(key).orElse("");
        String info = templateText;
        if (templateText.contains(newKey)) {
            info = templateText.replace(newKey, value);
        }
        return Optional.of(info);
    }

    /**
     * Builds the placeholder form, so "JS-NAME" becomes "${JS-NAME}"; a null or empty key gives
     * empty.
     */
    private static Optional<String> getConfigKey(String key) {
        if (StringUtil.isEmpty(key)) {
            return Optional.empty();
        }
        return Optional.of("${" + key + "}");
    }

    /**
     * get child file by name
     *
     * @param directory file
     * @param name file name
     * @return child file
     */
    public static Optional<VirtualFile> getFilePath(VirtualFile directory, String name) {
        if (directory == null || name == null) {
            return Optional.empty();
        }
        // Only direct children are checked, names compared case-sensitively, and the first match
        // is returned, so deeper files are never found.
        VirtualFile[] files = directory.getChildren();
        for (VirtualFile file : files) {
            if (StringUtil.equals(name, file.getName())) {
                return Optional.of(file);
            }
        }
        return Optional.empty();
    }

    /**
     * get array from path
     *
     * @param directory current path
     * @param separator file separator
     * @return array of target path
     */
    public static Optional<String[]> sqlit(String directory, String separator) {
        if (StringUtil.isEmpty(directory) || StringUtil.isEmpty(separator)) {
            return Optional.empty();
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so "entry:src:main" with ":" gives ["entry","src","main"], while a separator
        // such as "." would need escaping.
        return Optional.of(directory.split(separator));
    }

    /**
     * get target filePath
     *
     * @param directory current file
     * @param target target file name
     * @return path
     */
    private static Optional<PsiDirectory> getTargetDirectory(PsiDirectory directory, String target) {
        if (directory == null || StringUtil.isEmpty(target)) {
            return Optional.empty();
        }
        // Looks one level down only, with an exact name match.
        for (PsiDirectory subdir : directory.getSubdirectories()) {
            if (subdir.getName().equals(target)) {
                return Optional.of(subdir);
            }
        }
        return Optional.empty();
    }

    /**
     * save the document of the file
     *
     * @param param info
     */
    public static void refresh(VirtualFile param) {
        if (param == null) {
            return;
        }
        // When the file has a document, saving flushes its in-memory edits to disk so later reads
        // of the file see them.
        Document document = FileDocumentManager.getInstance().getDocument(param);
        if (document != null) {
            FileDocumentManager.getInstance().saveDocument(document);
        }
    }

    /**
     * get text from template
     *
     * @param project project
     * @param name text name
     * @return text
     */
    public static Optional<String> getTextFromTemplate(Project project, String name) {
        if (project == null || StringUtil.isEmpty(name)) {
            return Optional.empty();
        }
        // The name is looked up among code templates, not file templates.
        FileTemplate ft = FileTemplateManager.getInstance(project).getCodeTemplate(name);
        try {
            // Default properties fill the template's standard variables; convertLineSeparators
            // then turns any \r\n or \r into \n, the form IDE documents use.
            String templateContent = ft
                .getText(FileTemplateManager.getInstance(project).getDefaultProperties());
            return Optional.of(StringUtil.convertLineSeparators(templateContent));
        } catch (IOException e) {
            // A read failure is logged at info level and reported to the caller as empty.
            LOG.info(HarmonyTestBundle.message("read.test.config.filetemplatedescriptor.faild"), e);
        }
        return Optional.empty();
    }

    /**
     * get js name
     *
     * @param element element
     * @return js name
     */
    public static Optional<String> getJsName(PsiElement element) {
        if (element == null) {
            return Optional.empty();
        }
        PsiFile file = element.getContainingFile();
        if (file == null || file.isDirectory()) {
            return Optional.empty();
        }
        // The name keeps its extension; getJsName(String) strips it.
        return Optional.of(file.getVirtualFile().getName());
    }

    /**
     * get PsiFile
     *
     * @param project project
     * @param virtualFile virtualFile
     * @return PsiFile
     */
    public static Optional<PsiFile> getPsiFileByVirtualFile(Project project, VirtualFile virtualFile) {
        if (project == null || virtualFile == null) {
            return Optional.empty();
        }
        // findFile yields null for files with no PSI, which is reported as empty.
        return Optional.ofNullable(PsiManager.getInstance(project).findFile(virtualFile));
    }

    /**
     * open file
     *
     * @param project project
     * @param virtualFile virtualFile
     */
    public static void openFileByEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        FileEditorManager manager = FileEditorManager.getInstance(project);
        // Passing true moves focus into the opened editor.
        manager.openEditor(new OpenFileDescriptor(project, virtualFile), true);
    }

    /**
     * reformat
     *
     * @param element element
     * @return element
     */
    public static Optional<PsiElement> codeStyle(PsiElement element) {
        if (element == null) {
            return Optional.empty();
        }
        // The element returned by reformat is handed back so callers continue with that one.
        return Optional.of(CodeStyleManager.getInstance(element.getProject()).reformat(element));
    }

    /**
     * detection JS file type
     * @param virtualFile file
     * @return if javascript, return true
     */
    public static boolean isJsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }
        // Compares against the JavaScriptFileType singleton by identity, so only files the IDE
        // maps to that type count.
        return virtualFile.getFileType() == JavaScriptFileType.INSTANCE;
    }

    /**
     * strip the js extension from a file name
     *
     * @param jsName js name
     * @return js Name
     */
    public static Optional<String> getJsName(String jsName) {
        if (StringUtil.isEmpty(jsName)) {
            return Optional.empty();
        }
        // The extension text comes from the bundle key harmonyos.js.name with a leading dot; a
        // name without that ending yields empty rather than the unchanged name.
        String jsExten = "." + HarmonyTestBundle.message("harmonyos.js.name");
        if (jsName.endsWith(jsExten)) {
            return Optional.of(jsName.substring(0, jsName.length() - jsExten.length()));
        }
        return Optional.empty();
    }

    // Recursively searches the directory tree for a directory with the given name
    public static Optional<PsiDirectory> getDirectory(PsiDirectory rootProjectDic, String target) {
        if (rootProjectDic == null || StringUtil.isEmpty(target)) {
            return Optional.empty();
        }
        PsiDirectory src = null;
        // Depth-first and pre-order: the directory itself is checked before its subdirectories,
        // and the first match in subdirectory order wins, so a root already named as the target is
        // returned at once.
        if (!target.equals(rootProjectDic.getName())) {
            for (PsiDirectory psiDirectory : rootProjectDic.getSubdirectories()) {
                src = getDirectory(psiDirectory, target).orElse(null);
                if (src != null) {
                    break;
                }
            }
        } else {
            src = rootProjectDic;
        }
        return Optional.ofNullable(src);
    }

    public static Optional<PsiDirectory> getModuleSrcDirectory(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        // The module file is resolved to PSI to reach the directory that holds it, which serves as
        // the module root.
        PsiFile psiFile = getPsiFileByVirtualFile(module.getProject(), module.getModuleFile()).orElse(null);
        if (psiFile != null) {
            PsiDirectory moduleRoot = psiFile.getContainingDirectory();
            // Because the search is depth-first, an "src" folder nested inside an earlier
            // subdirectory is returned before a direct child "src" that comes later.
            return getDirectory(moduleRoot, "src");
        }
        return Optional.empty();
    }

    public static Optional<PsiDirectory> getTargetDirectory(PsiDirectory src, String[] targets) {
        if (targets == null) {
            return Optional.empty();
        }
        // Walks one level per element, so targets ["main","js"] from src yields src/main/js; any
        // missing step gives empty, and an empty array returns src itself.
        PsiDirectory psiDirectory = src;
        for (String target : targets) {
            PsiDirectory newTemp = getTargetDirectory(psiDirectory, target).orElse(null);
            if (newTemp == null) {
                return Optional.empty();
            }
            psiDirectory = newTemp;
        }
        return Optional.of(psiDirectory);
    }
}
