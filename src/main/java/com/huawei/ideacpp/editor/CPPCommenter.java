package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.intellij.lang.Commenter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * 注释集合
 */
public class CPPCommenter implements Commenter {
    @Override
    @Nullable
    public String getLineCommentPrefix() {
        return "//";
    }

    @Override
    @Nullable
    public String getBlockCommentPrefix() {
        return "/*";
    }

    @Override
    @Nullable
    public String getBlockCommentSuffix() {
        return "*/";
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentPrefix() {
        // Both commented-block markers are null, so no replacement text is given for block comment
        // markers nested inside a region being block-commented.
        return null;
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentSuffix() {
        return null;
    }

    @Nullable
    @Override
    public IElementType getBlockCommentTokenType() {
        // The same BLOCK_COMMENT type is what CPPDocumentationContributor checks to find doc comments.
        return CPPElementTypes.BLOCK_COMMENT;
    }

    /**
     * find Next Declaration
     *
     * @param element PsiElement
     * @return PsiElement
     */
    public static PsiElement findNextDeclaration(PsiElement element) {
        // Only following siblings are scanned, never children or the parent's siblings; whitespace
        // is stepped over, and the first non-whitespace sibling decides the result.
        PsiElement next = element.getNextSibling();
        while (next != null) {
            if (next instanceof CPPFunctionDefinition) {
                return next;
            }
            // For a struct member declaration the first declarator is returned, e.g. the 'a' of
            // 'int a, b;', not the whole declaration.
            if (next instanceof CPPStructDeclaration
                    && !((CPPStructDeclaration) next).getStructDeclaratorList().isEmpty()) {
                return ((CPPStructDeclaration) next).getStructDeclaratorList().get(0);
            }
            // A simple declaration yields its first init declarator; with no declarator list or an
            // empty one it falls through and, not being whitespace, ends the scan with null.
            if (next instanceof CPPSimpleDeclaration) {
                CPPInitDeclaratorList list = ((CPPSimpleDeclaration) next).getInitDeclaratorList();
                if (list != null && !list.getInitDeclaratorList().isEmpty()) {
                    return list.getInitDeclaratorList().get(0);
                }
            }
            // Any other non-whitespace sibling, such as a comment or statement, stops the search
            // and null is returned.
            if (!(next instanceof PsiWhiteSpace)) {
                break;
            }
            next = next.getNextSibling();
        }
        return null;
    }
}
