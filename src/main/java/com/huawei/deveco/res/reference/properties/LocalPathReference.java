/*
 * Links an element to a filesystem path through a synthetic target element. Each call to resolve
 * hands out a new MyFakePsiElement whose parent is the referring element. Navigating to that
 * element asks the desktop to open the path, and its text range maps the reference range into file
 * offsets.
 */
package com.huawei.deveco.res.reference.properties;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.impl.FakePsiElement;

import java.awt.Desktop;
import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * This class indicates one custom reference from properties to target.
 * We regard any local path in the properties can be opened in standard file explorer.
 */
public class LocalPathReference extends PsiReferenceBase<PsiElement> {

    private static final Logger LOG = Logger.getInstance(PsiReferenceBase.class);

    @NotNull
    private final String myPath;

    public LocalPathReference(@NotNull PsiElement element, @NotNull String path) {
        // Passing true makes the reference soft, so the platform does not flag it as an error when
        // it fails to resolve.
        super(element, true);
        myPath = path;
    }

    @Override
    public PsiElement resolve() {
        return new MyFakePsiElement();
    }

    public String getUrl() {
        return myPath;
    }

    /**
     * Synthetic target reading myPath from the enclosing reference; its name and presentable text
     * are the path itself.
     */
    class MyFakePsiElement extends FakePsiElement implements SyntheticElement {
        @Override
        public PsiElement getParent() {
            return myElement;
        }

        @Override
        public void navigate(boolean requestFocus) {
            try {
                // Opening fails with an exception when the path is missing or desktop actions are
                // unsupported; it is caught and only logged.
                Desktop.getDesktop().open(new File(myPath));
            } catch (Exception e) {
                LOG.info("Error path, we will omit it.");
            }
        }

        /**
         * Checked on each call, so the result follows the current state of the disk.
         */
        public boolean isValidPath() {
            return new File(myPath).exists();
        }

        @Override
        public String getPresentableText() {
            return getUrl();
        }

        @Override
        public String getName() {
            return getUrl();
        }

        @Override
        public TextRange getTextRange() {
            TextRange rangeInElement = LocalPathReference.this.getRangeInElement();
            TextRange elementRange = myElement.getTextRange();
            // Turns the element-relative range into a file offset, e.g. range 0..5 in an element
            // starting at 100 gives 100..105; with no element range, the relative range is
            // returned unchanged.
            return elementRange != null ? rangeInElement.shiftRight(elementRange.getStartOffset()) : rangeInElement;
        }
    }
}
