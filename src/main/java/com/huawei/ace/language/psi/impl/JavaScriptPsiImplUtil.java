package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

/**
 * The name, name identifier and presentation of the named JavaScript elements, and PSI made from text.
 */
public final class JavaScriptPsiImplUtil {
    private JavaScriptPsiImplUtil() {
    }

    /**
     * The identifier that writes the element's name: an identifier name's own identifier, a method's name (or its
     * async method's), else the element's first identifier child; null for an anonymous element.
     */
    public static PsiElement getNameIdentifier(JavaScriptNamedElement element) {
        if (element instanceof JavaScriptMethodDefinition) {
            JavaScriptMethodDefinition method = (JavaScriptMethodDefinition) element;
            JavaScriptAsyncMethod asyncMethod = method.getAsyncMethod();
            if (asyncMethod != null) {
                return getNameIdentifier(asyncMethod);
            }
            JavaScriptIdentifierName name = method.getIdentifierName();
            return name == null ? null : getNameIdentifier(name);
        }
        ASTNode node = element.getNode();
        ASTNode identifier = node == null ? null : node.findChildByType(JavaScriptTypes.IDENTIFIER);
        return identifier == null ? null : identifier.getPsi();
    }

    public static String getName(JavaScriptNamedElement element) {
        PsiElement identifier = getNameIdentifier(element);
        return identifier == null ? null : identifier.getText();
    }

    public static ItemPresentation getPresentation(JavaScriptNamedElement element) {
        return new PresentationData(element.getName(), FilePathUtil.getLocationString(element), element.getIcon(0), null);
    }

    /**
     * The first top-level element of the JavaScript text, parsed as a file of its own.
     */
    public static PsiElement createJSTreeFromTextImpl(Project project, String text) {
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("dummy.js", JavaScriptLanguage.INSTANCE, text);
        return file == null ? null : file.getFirstChild();
    }
}
