// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

/** An element listed under "go to related". */
public class GotoRelatedItem {
    private final PsiElement element;

    public GotoRelatedItem(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }

    public void navigate() {
        if (element instanceof Navigatable) {
            ((Navigatable) element).navigate(true);
        }
    }

    /** Items of the elements; a file's item opens the file. */
    public static java.util.List<GotoRelatedItem> createItems(java.util.Collection<? extends PsiElement> elements,
            String group) {
        java.util.List<GotoRelatedItem> items = new java.util.ArrayList<>();
        for (PsiElement element : elements) {
            // The group argument is ignored in this stub. IntelliJ's items keep the group they are
            // listed under.
            items.add(new GotoRelatedItem(element) {
                @Override
                public void navigate() {
                    com.intellij.openapi.vfs.VirtualFile file = element instanceof com.intellij.psi.PsiFile
                        ? ((com.intellij.psi.PsiFile) element).getVirtualFile() : null;
                    if (file == null) {
                        super.navigate();
                    } else {
                        new com.intellij.openapi.fileEditor.OpenFileDescriptor(element.getProject(), file).navigate(true);
                    }
                }
            });
        }
        return items;
    }
}
