/*
 * Offers page route completions in a JSON config file by listing page folders on disk.
 * addCompletions reads a module name from the JSON object around the caret and builds the path
 * js/<name>/pages next to the edited file. It then adds "pages/X/X" for each subfolder X that
 * holds X.hml. reportNull turns a null argument into an IllegalArgumentException that names the
 * parameter.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PagesRouterProvider extends CompletionProvider<CompletionParameters> {
    private static final String FD_JS = "js";
    private static final String FD_PAGES = "pages";
    private static final String FILE_SUFFIX = ".hml";

    public PagesRouterProvider() {
    }

    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        if (completionParameters == null) {
            reportNull(0);
        }

        if (processingContext == null) {
            reportNull(1);
        }

        if (completionResultSet == null) {
            reportNull(2);
        }

        PsiElement psiElement = completionParameters.getPosition();
        // Quotes are removed so a caret inside a string literal is tested on its bare text. Text
        // beginning with "." or ":" gets no suggestions at all.
        String originText = psiElement.getText().replace("\"", "");
        if (!originText.startsWith(".") && !originText.startsWith(":")) {
            // The fourth ancestor of the caret element is taken as the enclosing JSON object. The
            // cast and both requireNonNull calls below throw if that ancestor is not an object or
            // has no "name" value.
            PsiElement psiObject = psiElement.getParent().getParent().getParent().getParent();
            String jsModuleName = Objects.requireNonNull(Objects.requireNonNull(((JsonObject) psiObject).findProperty("name")).getValue()).getText().replace("\"", "");
            // The directory of the edited file is the base for the pages path, so a file with no
            // parent directory ends completion here.
            PsiDirectory parentPath = completionParameters.getOriginalFile().getParent();
            if (parentPath == null) {
                return;
            }

            // Example: a config file in /app/src/main whose object has name "default" gives
            // /app/src/main/js/default/pages.
            File pagesPath = Paths.get(Objects.requireNonNull(parentPath.getVirtualFile().getCanonicalPath()), FD_JS, jsModuleName, FD_PAGES).toFile();
            if (!pagesPath.exists()) {
                return;
            }

            // listFiles returns null when the path is not a directory or cannot be read, so a null
            // result and an empty folder both add nothing.
            File[] childList = pagesPath.listFiles();
            if (childList != null) {
                if (childList.length == 0) {
                    return;
                }

                for(File childFile : childList) {
                    if (childFile.isDirectory()) {
                        String pageName = childFile.getName();
                        // A folder counts as a page only if it holds a file named after itself
                        // plus .hml. For example, pages/index/index.hml is offered as the route
                        // "pages/index/index".
                        File filePath = Paths.get(childFile.getPath(), pageName + FILE_SUFFIX).toFile();
                        if (filePath.exists()) {
                            completionResultSet.addElement(LookupElementBuilder.create("pages/" + pageName + "/" + pageName));
                        }
                    }
                }
            }

        }
    }

    private static void reportNull(int code) {
        Object[] args = new Object[3];
        // Java matches case labels by value whatever their order, so code 0 reaches default and
        // names completionParameters. Codes 1 and 2 name the other two parameters.
        switch (code) {
            default:
                args[0] = "completionParameters";
                break;
            case 1:
                args[0] = "processingContext";
                break;
            case 2:
                args[0] = "completionResultSet";
        }

        args[1] = "com/huawei/deveco/res/json/completion/configjson/PagesRouterProvider";
        args[2] = "addCompletions";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
