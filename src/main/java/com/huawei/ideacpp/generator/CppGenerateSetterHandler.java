/*
 * Generates a `void setX(type x)` method for each selected field, adding the methods through
 * `HeaderImplUtils.addMethod` in the reverse of the selection order.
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
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateSetterHandler extends CppBaseGenerateFromFieldHandler {
    public CppGenerateSetterHandler() {
        super("Setter");
    }

    @Override
    @Nullable
    public final String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        // Title-casing the field text turns `count` into `setCount`, the same name that
        // `generateMembers` builds.
        return "set" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpecifier, List<ClassMemberWithElement> selectedElements) {
        final List<ClassMemberWithElement> MyELs = new ArrayList<>(selectedElements);
        Collections.reverse(MyELs);
        MyELs.forEach(element -> {
                String type = makeTypeString(element);
                String name = element.getText();
                // For an `int` field `count`, the prototype is `setCount(int count)` and the body
                // is `{ this->count = count; }`. The `this->` prefix is needed because the
                // parameter shadows the field. The type text comes from `makeTypeString`.
                String prototype = String.format(Locale.ENGLISH, "set%s(%s %s)", StringUtil.toTitleCase(name), type, name);
                String body = String.format(Locale.ENGLISH, "{ this->%1$s = %1$s; }\n", name);
                HeaderImplUtils.addMethod(structSpecifier, "void ", prototype, body);});
    }
}
