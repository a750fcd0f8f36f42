/*
 * Base for converters that map an IDE highlight back to a JSON path in the shared PsiFile. The
 * path lookup runs inside a read action. It takes the element from the highlight by reflection, or
 * by the highlight's start offset when none is stored. When that element has no PsiFile ancestor,
 * it searches the file for an element whose own text and parent text match, then computes the
 * path. Subclasses supply acceptance and conversion and reuse getJsonPath.
 */
package com.huawei.deveco.res.json.preview.validate;

import com.huawei.deveco.res.json.preview.MyJsonPsiUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * abstract validation converter
 */
public abstract class AbstractValidationConverter implements ValidationConverter {
    private static final Logger LOGGER = Logger.getInstance(AbstractValidationConverter.class);

    protected final PsiFile myFile;

    /**
     * constructor
     *
     * @param myFile file
     */
    AbstractValidationConverter(PsiFile myFile) {
        this.myFile = myFile;
    }


    /**
     * get json path
     *
     * @param highlightInfo validation information
     * @return validation messages
     */
    public String getJsonPath(HighlightInfo highlightInfo) {
        // Returns an empty string when no element is found or the project is disposed; callers
        // treat an empty path as failure.
        return ReadAction.compute(() -> {
            PsiElement element = null;
            // Single-slot array so the lambda body can assign the chosen element.
            PsiElement[] finalElement = new PsiElement[]{null};
            try {
                element = getPsiElement(highlightInfo);
                if (element == null || myFile.getProject().isDisposed()) {
                    return "";
                }
                if (fromRealPsiFile(element)) {
                    finalElement[0] = element;
                } else {
                    // element is not attached to a file, look up the matching element in the real file
                    finalElement[0] = findSameElementInPsiFile(element);
                }
            } catch (Exception e) {
                // Reflection or lookup failures are only logged; if an element was already found
                // before the failure, it is still used for the path.
                LOGGER.info("Error element.");
            }
            if (element == null || myFile.getProject().isDisposed()) {
                return "";
            }
            // Falls back to the original element when the file search found no match.
            return MyJsonPsiUtil.calcJsonPath(finalElement[0] == null ? element : finalElement[0]);
        });
    }

    /**
     * find same element in config file
     *
     * @param element element
     * @return PsiElement
     */
    private PsiElement findSameElementInPsiFile(PsiElement element) {
        final PsiElement[] res = new PsiElement[]{null};
        // Visits the tree depth first; returning without calling super skips that element's
        // children but the walk goes on into siblings, so the last match in traversal order is
        // kept.
        myFile.accept(new PsiRecursiveElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement temp) {
                if (temp.getParent() != null && element.getParent() != null) {
                    if (temp.getParent().getText().equals(element.getParent().getText())
                            && temp.getText().equals(element.getText())) {
                        res[0] = temp;
                        return;
                    }
                }
                super.visitElement(temp);
            }
        });
        return res[0];
    }

    @Nullable
    private PsiElement getPsiElement(HighlightInfo highlightInfo) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = highlightInfo.getClass();
        // Reads the highlight's private psiElement field by name; a missing field throws
        // NoSuchFieldException, which getJsonPath catches and logs.
        Field field = clazz.getDeclaredField("psiElement");
        field.setAccessible(true);
        Object highlightObj = field.get(highlightInfo);
        // With no stored element, the element at the highlight's start offset in the file is used
        // instead.
        if (highlightObj == null) {
            highlightObj = myFile.findElementAt(highlightInfo.getStartOffset());
        }
        if (highlightObj instanceof PsiElement) {
            return (PsiElement) highlightObj;
        } else {
            return null;
        }
    }

    /**
     * is from real file
     *
     * @param element element
     * @return true/false
     */
    public static boolean fromRealPsiFile(@NotNull PsiElement element) {
        // Walks up the parent chain and returns true at the first PsiFile ancestor, false when the
        // chain ends at null; the element itself is not tested.
        PsiElement newElement = element;
        while (newElement != null) {
            newElement = newElement.getParent();
            if (newElement instanceof PsiFile) {
                return true;
            }
        }
        return false;
    }
}
