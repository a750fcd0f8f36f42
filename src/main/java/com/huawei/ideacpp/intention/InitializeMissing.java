/*
 * Rebuilds a function definition's member-initializer list. Base-class initializers come first,
 * then the existing initializers (copied by text), then an empty-parenthesis initializer for each
 * missing field. All are joined with commas and turned into one new clause by the element factory.
 * That clause replaces the existing one, or is inserted before the function body when there is no
 * clause. The flag only changes the label shown.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class InitializeMissing implements IntentionAction {
    private final CPPFunctionDefinition definition;
    /**
     * Each named entry becomes "name()" in the rebuilt list.
     */
    private final List<SimplishDeclarator> missingFields;
    private final boolean all; // Flags whether all of these are necessary for compilation, or just a subset.
    /**
     * Each entry becomes "Base()", using the class-or-decltype text of the base specifier.
     */
    private final List<CPPBaseSpecifier> missingParents;


    public InitializeMissing(boolean all, CPPFunctionDefinition definition, List<SimplishDeclarator> missingFields, List<CPPBaseSpecifier> missingParents) {
        this.all = all;
        this.definition = definition;
        this.missingFields = missingFields;
        this.missingParents = missingParents;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        if (all) {
            return "Add missing initializers";
        }
        return "Add missing required initializers";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        // The family name mirrors the text, so the two flag settings give two distinct families.
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Hidden when there is neither a field nor a base to add.
        return !missingFields.isEmpty() || !missingParents.isEmpty();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Order of entries: missing bases, then existing initializers, then missing fields. For
        // example, base Base, existing x(1) and field y give "Base(), x(1), y()".
        StringJoiner sj = new StringJoiner(", ");
        for (CPPBaseSpecifier missingParent : missingParents) {
            sj.add(missingParent.getClassOrDecltype().getText() + "()");
        }

        CPPMemInitializerClause memInitializerClause = definition.getMemInitializerClause();
        if (memInitializerClause != null) {
            // Existing initializers are re-added verbatim so that replacing the clause loses none
            // of them.
            for (CPPMemInitializer memInitializerList : memInitializerClause.getMemInitializerList()) {
                sj.add(memInitializerList.getText());
            }
        }
        for (SimplishDeclarator missingField : missingFields) {
            CPPName name = missingField.getCPPName();
            // Fields without a resolvable name are skipped silently.
            if (name != null) {
                sj.add(name.getSimpleName() + "()");
            }
        }

        CPPMemInitializerClause newInitializerClause =
                CPPElementFactory.produceMemInitializerClause(definition, sj.toString());

        // An existing clause is swapped for the rebuilt one as a whole.
        if (memInitializerClause != null) {
            memInitializerClause.replace(newInitializerClause);
            return;
        }

        PsiElement body = definition.getCompoundStatement();
        // Without a compound-statement body there is no anchor, so nothing is inserted.
        if (body == null) {
            return;
        }
        definition.addBefore(newInitializerClause, body);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
