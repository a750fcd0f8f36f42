/*
 * Generates a getter and a setter per chosen field by delegating to one getter handler and one
 * setter handler held as fields. The combined filter offers a field when either handler would
 * accept it. Generation then tests each field against each handler's own filter separately, so a
 * field gets only the accessors that pass.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateGetterAndSetterHandler extends CppBaseGenerateFromFieldHandler {
    private final CppGenerateGetterHandler getterHandler = new CppGenerateGetterHandler();
    private final CppGenerateSetterHandler setterHandler = new CppGenerateSetterHandler();

    /**
     * Instantiates a new code generation handler.
     */
    public CppGenerateGetterAndSetterHandler() {
        super("Getter and Setter");
    }

    @Nullable
    @Override
    public final String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        // The name is `"get"` plus the title-cased field text; for example `count` becomes
        // `getCount`.
        return "get" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> attributes) {
        List<ClassMemberWithElement> thisEl = new ArrayList<ClassMemberWithElement>();
        Predicate<ClassMemberWithElement> getterPred = this.getterHandler.makeFilterPredicate(structSpec);
        Predicate<ClassMemberWithElement> setterPred = this.setterHandler.makeFilterPredicate(structSpec);
        // Fields are processed last to first, each getting its getter before its setter. With
        // one-element lists, the getter handler's own reversal has no effect, so this reversal
        // sets the order.
        List<ClassMemberWithElement> myEls = new ArrayList(attributes);
        Collections.reverse(myEls);
        myEls.forEach(el -> {
            // One list object is reused: it is cleared and refilled with just the current field
            // before each delegate call.
            thisEl.clear();
            thisEl.add(el);
            if (getterPred.test(el)) {
                getterHandler.generateMembers(project, editor, file, structSpec, thisEl);
            }

            if (setterPred.test(el)) {
                setterHandler.generateMembers(project, editor, file, structSpec, thisEl);
            }
        });
    }

    @Override
    @NotNull
    protected final Predicate<ClassMemberWithElement> makeFilterPredicate(CPPStructSpecifier structSpec) {
        Predicate<ClassMemberWithElement> getterPred = this.getterHandler.makeFilterPredicate(structSpec);
        Predicate<ClassMemberWithElement> setterPred = this.setterHandler.makeFilterPredicate(structSpec);
        // A field is offered in the chooser if at least one of the two accessors passes its
        // handler's filter.
        return getterPred.or(setterPred);
    }
}
