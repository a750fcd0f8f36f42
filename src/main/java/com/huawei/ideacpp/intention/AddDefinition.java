/*
 * Offers an intention that adds a definition for a declared function, labelled with the declared
 * name's simple name. The target file is worked out when the intention runs, starting from the
 * file that holds the declaration. The stored name, return type text and function text are then
 * passed to HeaderImplUtils.addFunctionToNamespace.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddDefinition implements IntentionAction {
    /**
     * File that holds the declaration; implementation files are looked up from it, not from the
     * file passed to invoke.
     */
    private final PsiFile containingFile;
    private final CPPRootName rootName;
    private final String returnTypeString;
    private final String fnText;

    public AddDefinition(final PsiFile file, final CPPRootName name, final String returnTypeStr, final String fnText) {
        this.containingFile = file;
        this.rootName = name;
        this.returnTypeString = returnTypeStr;
        this.fnText = fnText;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Implement " + this.rootName.getSimpleName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Implement function";
    }

    @Override
    public boolean isAvailable(@NotNull final Project project, final Editor editor, final PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
        // Looks up implementation files paired with the declaring file; when there are none, the
        // declaring file itself becomes the target, so a header with no source file gets the
        // definition in place. Only the first file in the list receives it.
        List<PsiFile> files = HeaderImplUtils.getImplementationFiles(this.containingFile.getVirtualFile(), this.containingFile.getProject());
        if (files.isEmpty()) {
            files = Collections.singletonList(this.containingFile);
        }

        HeaderImplUtils.addFunctionToNamespace(false, files.get(0), this.rootName, this.returnTypeString, this.fnText);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
