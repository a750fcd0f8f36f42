/*
 * Keeps the page list of a module's config.json in step with a renamed page directory. The
 * directory's ancestors are searched for src/main, which locates config.json and tells whether the
 * renamed directory sits one or two levels below the page root. The JSON is then read from the
 * open document or from disk, and the pages array under module.js[0] is rebuilt with matching
 * entries renamed. The whole object is written back pretty-printed into the file's document in a
 * write action, and any missing piece along the way ends the call with nothing changed.
 */
package com.huawei.ace.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Rewrites the page entries of config.json after a page directory is renamed.
 */
public class UpdateConfigJsonUtil {
    private static final Logger LOG = Logger.getInstance(UpdateConfigJsonUtil.class);
    private static final String SRC_MAIN_PATH = "/src/main";
    private static final String CONFIG_JSON = "config.json";
    private static final String DIR_MODULE = "module";
    private static final String DIR_JS = "js";
    private static final String DIR_PAGES = "pages";
    /**
     * Level markers returned by getDirLevelConfigPath and matched in getNewPageDirName; level one
     * means the renamed directory is the first segment of a page entry, level two the middle one.
     */
    private static final String DIR_LEVEL_ONE = "dirLevelOne";
    private static final String DIR_LEVEL_TWO = "dirLevelTwo";

    /**
     * updateConfigJsonFile
     *
     * @param element refactor element
     * @param oldName old element name
     * @param newName new element name
     */
    public static void updateConfigJsonFile(@NotNull PsiElement element, @NotNull String oldName,
        @NotNull String newName) {
        if (oldName.length() == 0) {
            return;
        }
        // The result is either empty or a level marker followed by the config.json path; the
        // element must be a PsiDirectory, because getConfigJsonPath casts it.
        String[] dirLevelAndConfigPath = getConfigJsonPath(element);
        if (dirLevelAndConfigPath.length != 2) {
            return;
        }
        String configJsonPath = dirLevelAndConfigPath[1];
        File configJsonFile = new File(configJsonPath);
        if (!configJsonFile.exists() || !configJsonFile.isFile()) {
            return;
        }
        // The document's text, unsaved edits included, is read in place of the file. A missing file
        // or text that is not JSON (e.g. an edit in progress) is logged and yields null, which ends
        // the update below without changes.
        JsonElement jsonElement = ApplicationUtils.computableReadAction(() -> {
            String documentText = Optional.ofNullable(LocalFileSystem.getInstance().findFileByPath(configJsonPath))
                .map(virtualFile -> FileDocumentManager.getInstance().getDocument(virtualFile))
                .map(document -> document.getText())
                .orElse(null);
            try (BufferedReader reader = new BufferedReader(
                documentText != null ? new StringReader(documentText) : new FileReader(configJsonPath))) {
                return JsonParser.parseReader(reader);
            } catch (IOException | JsonParseException ex) {
                LOG.warn(ex);
            }
            return null;
        });
        // Only a top-level JSON object can hold the module entry; null, arrays and primitives end
        // the update.
        Optional<JsonObject> jsonObjectAt = Optional.ofNullable(jsonElement)
            .filter(jsElement -> jsElement instanceof JsonObject)
            .map(jsonElement1 -> (JsonObject) jsonElement1);
        if (!jsonObjectAt.isPresent()) {
            return;
        }
        JsonObject jsonObject = jsonObjectAt.get();
        Optional<JsonObject> jsSubJsonObjectAt = getJsonObject(jsonObject);
        if (!jsSubJsonObjectAt.isPresent()) {
            return;
        }
        JsonObject jsSubJsonObject = jsSubJsonObjectAt.get();
        JsonArray pagesJsonArray = jsSubJsonObject.getAsJsonArray(DIR_PAGES);
        if (pagesJsonArray == null) {
            return;
        }
        String levelType = dirLevelAndConfigPath[0];
        JsonArray newJsonArray = getJsonArray(element, pagesJsonArray, oldName, newName, levelType);
        // Removing before adding puts the rebuilt pages member after the js entry's other members
        // in Gson's insertion-ordered object.
        jsSubJsonObject.remove(DIR_PAGES);
        jsSubJsonObject.add(DIR_PAGES, newJsonArray);
        // The whole object is reserialized, so the file's own spacing and line layout are replaced
        // by Gson's pretty-printed form.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String resultJsonStr = gson.toJson(jsonObject);
        VirtualFile jsonVirtualFile = LocalFileSystem.getInstance().findFileByPath(configJsonPath);
        // The new text replaces the full document content in a write action; with no virtual file
        // or no document, nothing is written.
        Optional.ofNullable(jsonVirtualFile)
            .map(virtualFile -> FileDocumentManager.getInstance().getDocument(jsonVirtualFile))
            .ifPresent(document -> ApplicationUtils.writeAction(() ->
                document.replaceString(0, document.getCharsSequence().length(), resultJsonStr)));
    }

    /**
     * Follows module, then its js array, and takes the first js entry if it is an object; a
     * missing member or an empty array gives an empty Optional.
     */
    private static Optional<JsonObject> getJsonObject(@NotNull JsonObject jsonObject) {
        return Optional.of(jsonObject)
            .map(jsonObject1 -> jsonObject1.getAsJsonObject(DIR_MODULE))
            .map(jsonObject1 -> jsonObject1.getAsJsonArray(DIR_JS))
            .filter(jsJsonArray1 -> jsJsonArray1.size() > 0)
            .map(jsJsonArray1 -> jsJsonArray1.get(0))
            .filter(jsElement -> jsElement instanceof JsonObject)
            .map(jsElement -> (JsonObject) jsElement);
    }

    // Walks up from the renamed directory to src/main; the depth found decides the directory level.
    private static String[] getConfigJsonPath(@NotNull PsiElement element) {
        VirtualFile virtualFile = ((PsiDirectory) element).getVirtualFile();
        VirtualFile parentVirtualFile = virtualFile.getParent();
        // At step i the candidate is i + 2 levels above the directory. For
        // src/main/js/default/pages the candidate at i = 1 is src/main, which is level one, and
        // for .../pages/index it is reached at i = 2, which is level two. A match at i = 0 gives
        // no level and so an empty result.
        for (int i = 0; i < 3; i++) {
            if (parentVirtualFile == null) {
                return new String[0];
            }
            parentVirtualFile = parentVirtualFile.getParent();
            if (parentVirtualFile != null && parentVirtualFile.getPath().endsWith(SRC_MAIN_PATH)) {
                return getDirLevelConfigPath(parentVirtualFile, i);
            }
        }
        return new String[0];
    }

    /**
     * config.json is expected directly inside the src/main directory that was found; only levels 1
     * and 2 produce a result.
     */
    private static String[] getDirLevelConfigPath(@NotNull VirtualFile parentVirtualFile, int currentDirLevel) {
        String configJsonPath = parentVirtualFile.getCanonicalPath() + File.separator + CONFIG_JSON;
        if (currentDirLevel == 1) {
            return new String[] {DIR_LEVEL_ONE, configJsonPath};
        } else if (currentDirLevel == 2) {
            return new String[] {DIR_LEVEL_TWO, configJsonPath};
        }
        return new String[0];
    }

    /**
     * Rebuilds the pages array in its original order. Each entry is read as a string and split on
     * "/"; only entries with exactly three segments, such as pages/index/index, are candidates,
     * and an empty answer from getNewPageDirName keeps the entry unchanged.
     */
    private static JsonArray getJsonArray(@NotNull PsiElement element, @NotNull JsonArray pagesJsonArray,
        @NotNull String elementName, @NotNull String newName, @NotNull String levelType) {
        JsonArray newJsonArray = new JsonArray();
        for (JsonElement pageElement : pagesJsonArray) {
            String pageStr = pageElement.getAsString();
            String[] dirArray = pageStr.split("/");
            String newPageDirName = pageStr;
            if (dirArray.length == 3) {
                String dirName = getNewPageDirName(element, elementName, newName, levelType, dirArray);
                newPageDirName = StringUtil.isNotEmpty(dirName) ? dirName : newPageDirName;
            }
            newJsonArray.add(newPageDirName);
        }
        return newJsonArray;
    }

    private static String getNewPageDirName(@NotNull PsiElement element, @NotNull String elementName,
        @NotNull String newName, @NotNull String levelType, @NotNull String[] dirArray) {
        // At level one the first segment is compared with the old name, so renaming pages to views
        // turns pages/index/index into views/index/index.
        if (DIR_LEVEL_ONE.equals(levelType) && elementName.equals(dirArray[0])) {
            return newName + "/" + dirArray[1] + "/" + dirArray[2];
        } else if (DIR_LEVEL_TWO.equals(levelType)) {
            String elementParentName = "";
            PsiElement parentElement = element.getParent();
            if (parentElement instanceof PsiDirectory) {
                elementParentName = ((PsiDirectory) parentElement).getName();
            }
            if (elementName.equals(dirArray[1]) && elementParentName.equals(dirArray[0])) {
                return dirArray[0] + "/" + newName + "/" + dirArray[2];
            }
        }
        return "";
    }
}
