/*
 * Wraps a named Language Server Protocol location as a PSI-style navigation item, so that a URI
 * and range can appear and be opened like an editor element. getFile turns the location URI into a
 * local VirtualFile and caches it. getNavigatable reuses that file to find the PSI file and
 * document, turns the range start into a character offset, and caches the resulting Navigatable.
 * navigate, canNavigate and canNavigateToSource all go through getNavigatable and do nothing or
 * return false while any of those lookups fails. Name, location string and icon come from the
 * inner presentation built in the constructor.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.TypeScriptLanguage;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;

import java.io.File;

import javax.swing.Icon;

import org.eclipse.lsp4j.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.FileUtils;

public class AceNavigableItem extends FakePsiElement implements NavigationItem {
    private ItemPresentation presentation;
    private Location location;
    private VirtualFile file;
    private Project project;
    /**
     * Built lazily by getNavigatable and reused by every later call; stays null while the file,
     * PSI file or document can't be found, so each call retries the lookup.
     */
    private Navigatable navigatable;

    public AceNavigableItem(String name, Location location, Icon icon, Project project) {
        this.project = project;
        this.location = location;
        // The raw location URI becomes the presentation's location string and the given name its
        // presentable text.
        presentation = new LSPItemPresentation(location.getUri(), name, icon);
    }

    @Override
    public PsiElement getParent() {
        // The parent is the PSI file of the resolved URI, or null when the file isn't found
        // locally.
        return getPsiFile();
    }

    @Override
    public @NotNull Language getLanguage() {
        // Reported regardless of the file type the location actually points at.
        return TypeScriptLanguage.INSTANCE;
    }

    @Override
    public void navigate(boolean requestFocus) {
        // A null result means resolution failed somewhere along the chain, and navigation is then
        // silently skipped.
        Navigatable tmpNavigatable = getNavigatable();
        if (tmpNavigatable != null) {
            tmpNavigatable.navigate(requestFocus);
        }
    }

    @Override
    public boolean canNavigate() {
        Navigatable tmpNavigatable = getNavigatable();
        // Reports false instead of throwing when the target can't be resolved yet.
        return tmpNavigatable != null ? tmpNavigatable.canNavigate() : false;
    }

    @Override
    public boolean canNavigateToSource() {
        Navigatable tmpNavigatable = getNavigatable();
        return tmpNavigatable != null ? tmpNavigatable.canNavigateToSource() : false;
    }

    @Override
    public String getName() {
        return presentation.getPresentableText();
    }

    public ItemPresentation getPresentation() {
        return presentation;
    }

    /**
     * Returns the icon of the item presentation.
     *
     * @param open Whether the element is in an open state (relevant for packages and other elements that can contain files)
     * @return The icon
     */
    @Nullable
    @Override
    public Icon getIcon(boolean open) {
        return presentation.getIcon(open);
    }

    /**
     * Chains file, PSI file and document lookups; each null ends the attempt without caching
     * anything.
     */
    private Navigatable getNavigatable() {
        if (navigatable != null) {
            return navigatable;
        }

        VirtualFile virtualFile = getFile();
        if (virtualFile == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        if (psiFile == null) {
            return null;
        }

        // The document is needed to convert the protocol's line and character pair into an
        // absolute offset.
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            return null;
        }

        // LSP lines and characters start at zero: line 9, character 4 gives the start offset of
        // document line 9 plus 4.
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine()) + location.getRange().getStart().getCharacter();
        // Only a fully built target is cached; its offset is fixed from the range start at
        // creation time.
        navigatable = PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, offset);
        return navigatable;
    }

    private PsiFile getPsiFile() {
        VirtualFile virtualFile = getFile();
        return virtualFile != null ? PsiManager.getInstance(project).findFile(virtualFile) : null;
    }

    public VirtualFile getFile() {
        // Looks the file up again while nothing is cached or the cached file isn't local, so a
        // missing file costs a lookup on every call.
        if (file == null || !file.isInLocalFileSystem()) {
            // sanitizeURI turns the protocol URI into a path string that java.io.File can take.
            file = LocalFileSystem.getInstance().findFileByIoFile(new File(FileUtils.sanitizeURI(location.getUri())));
        }

        return file;
    }


    /**
     * Holds fixed values; getIcon returns the same icon whether or not the item is open.
     */
    private class LSPItemPresentation implements ItemPresentation {
        private String location;
        private String presentableText;
        private Icon icon;

        LSPItemPresentation(String location, String presentableText, Icon icon) {
            this.location = location;
            this.presentableText = presentableText;
            this.icon = icon;
        }

        @Nullable
        @Override
        public String getPresentableText() {
            return presentableText;
        }

        @Nullable
        @Override
        public String getLocationString() {
            return location;
        }

        @Nullable
        @Override
        public Icon getIcon(boolean unused) {
            return icon;
        }
    }
}
