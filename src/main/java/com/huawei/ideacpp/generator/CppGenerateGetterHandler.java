/*
 * Inserts a no-argument getter into the struct for each chosen field, returning the field through
 * `this->`. The return type comes from `makeTypeString`, and each method is added with
 * `HeaderImplUtils.addMethod`.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateGetterHandler extends CppBaseGenerateFromFieldHandler {
    /**
     * Instantiates a new code generation handler.
     */
    public CppGenerateGetterHandler() {
        super("Getter");
    }

    @Nullable
    @Override
    public final String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        return "get" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> attributes) {
        List<ClassMemberWithElement> myEls = new ArrayList(attributes);
        // Getters are added in reverse selection order.
        Collections.reverse(myEls);
        myEls.forEach(el -> {
            String getterName = "get" + StringUtil.toTitleCase(el.getText());
            // With field `count` and a type string `int`, the inserted method is `int getCount() {
            // return this->count; };`, including the trailing semicolon after the brace.
            String body =  "{ return this->" + el.getText() + "; };";
            HeaderImplUtils.addMethod(structSpec, makeTypeString(el) + " ", getterName + "()", body);
        });
    }
}
