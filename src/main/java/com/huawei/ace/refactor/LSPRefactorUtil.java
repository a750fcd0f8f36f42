package com.huawei.ace.refactor;

import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.psi.CssFile;
import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.DocumentUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Helpers for refactoring operations backed by the ACE language server.
 */
public class LSPRefactorUtil {
    /**
     * Shared logger for this class's warnings and for failed or timed-out server requests.
     */
    private static final Logger LOG = Logger.getInstance(LSPRefactorUtil.class);

    /**
     * Check whether a PsiElement can be rename or not.
     *
     * @param element PsiElement instance.
     * @return Return true if the PsiElement can be rename, otherwise false.
     */
    public static boolean canProcessElement(@NotNull PsiElement element) {
        // Accepts ACE script, style and markup files, directories under the JavaScript source
        // tree, and media files.
        return element instanceof JavaScriptFile || element instanceof CssFile || element instanceof HmlFile
                || isJavaScriptDir(element) || LSPMediaFileUtil.isMediaFile(element);
    }

    /**
     * Get the name of PsiElement.
     *
     * @param element PsiElement instance.
     * @return Return the name of PsiElement.
     */
    public static String getAceElementName(@NotNull PsiElement element) {
        // The three ACE file types are named by their virtual file, so the result includes the
        // extension.
        if (element instanceof JavaScriptFile || element instanceof CssFile
                || element instanceof HmlFile) {
            return element.getContainingFile().getVirtualFile().getName();
        }
        if (element instanceof PsiFile) {
            return ((PsiFile) element).getName();
        }
        if (element instanceof PsiDirectory) {
            return ((PsiDirectory) element).getName();
        }
        // Any other element has no name here and yields an empty string.
        return "";
    }

    /**
     * A plain substring test: a path like ".../entry/src/main/js/default" matches, as does any
     * directory nested deeper.
     */
    private static boolean isJavaScriptDir(@NotNull PsiElement element) {
        String jsDir = "src/main/js";
        return element instanceof PsiDirectory
                && ((PsiDirectoryImpl) element).getVirtualFile().getCanonicalPath().contains(jsDir);
    }

    /**
     * Converts a position to its offset within a document.
     */
    public static int positionToOffset(Document document, Position pos) {
        // Runs in a read action so the document cannot change between reading line offsets and the
        // text length.
        return ApplicationUtils.computableReadAction(() -> {
            // The line is clamped below at 0; the character is only clamped later, through the
            // final offset.
            int line = Math.max(0, Math.min(pos.getLine(), document.getLineCount() - 1));
            String lineText = document.getText(DocumentUtil.getLineTextRange(document, line));
            int character = pos.getCharacter();
            // Example: line 3 starting at offset 40 with character 5 gives offset 45.
            int offset = document.getLineStartOffset(line) + character;
            // A character past the line end is only logged; the offset then runs into the
            // following lines.
            if (character >= lineText.length()) {
                LOG.warn("Pos character greater than line length : " + character + " > " + lineText.length());
            }
            int docLength = document.getTextLength();
            if (offset > docLength) {
                LOG.warn("Offset greater than text length : " + offset + " > " + docLength);
            }
            // The result always lies in [0, document length], so it can be used directly as a
            // document offset.
            return Math.min(Math.max(offset, 0), docLength);
        });
    }

    /**
     * Calculate the exact TextRange of usage information
     *
     * @param document  Document instance.
     * @param usage     usage values of target elements.
     * @param name      the name to locate within the usage text.
     * @return the range of the first occurrence of the name, or null if the usage text does not contain it.
     */
    public static TextRange calculateTextRange(Document document, UsageInfo usage, String name) {
        TextRange rng = usage.getElement().getTextRange();
        String text = document.getText(rng);
        int startOffset = rng.getStartOffset();
        // Only the first occurrence counts. For an element starting at 100 whose text is
        // "'./foo.js'" and name "foo.js", indexOf gives 3 and the range is 103 to 109.
        if (text.contains(name)) {
            startOffset += text.indexOf(name);
            int endOffset = startOffset + name.length();
            return new TextRange(startOffset, endOffset);
        }
        return null;
    }

    /**
     * Check the validity of the renamed filename
     *
     * @param fileName The new filename without extension
     * @return Returns true if the new file name is valid, otherwise returns false
     */
    public static boolean isValidFileName(String fileName) {
        // Names longer than 255 characters are rejected before the pattern is tried.
        if (fileName == null || fileName.length() > 255) {
            return false;
        }
        // The first character may not be whitespace or one of \ / : * ? " < > |. Inner characters
        // may also be a plain space. The last character additionally may not be a dot. The name
        // must therefore be at least two characters long.
        String pattern = "[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$";
        return fileName.matches(pattern);
    }

    /**
     * Gets the reference of FileOrDirReferenceParam
     *
     * @param element PsiElement instance.
     * @return Return the list of FileOrDirReferenceParam PsiReference.
     */
    @NotNull
    public static Collection<PsiReference> getPsiReferences(@NotNull PsiElement element) {
        AceRequestManager aceRequestManager = getAceRequestManager(element);
        if (aceRequestManager == null) {
            // Every early exit returns a fresh empty list, so callers never see null.
            return new ArrayList<>();
        }
        FileOrDirReferenceParam fileOrDirReferenceParam = LSPAceRenameProcessor.getFileOrDirReferenceParam(element);
        CompletableFuture<Location[]> rsp = aceRequestManager.onFileOrDirReference(fileOrDirReferenceParam);
        if (rsp == null) {
            return new ArrayList<>();
        }
        Location[] locations = null;
        try {
            // Blocks the calling thread for at most the default code action timeout; a failure or
            // timeout is logged and treated as no result.
            locations = rsp.get(Timeouts.CODEACTION.getDefaultTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn(e);
        }
        if (locations == null || locations.length == 0) {
            return new ArrayList<>();
        }
        List<PsiElement> elements = new ArrayList<>();
        // One element per location, in the order the server returned them.
        for (Location loc : locations) {
            elements.add(getLspElementFromLocation(element.getProject(), loc));
        }
        return elements.stream().map(PsiElement::getReference).collect(Collectors.toList());
    }

    /**
     * Returns the LSPPsiElement derived from an LSP location
     *
     * @param project the IDE project
     * @param loc     the LSP location
     */
    @NotNull
    public static LSPPsiElement getLspElementFromLocation(@NotNull Project project, Location loc) {
        Position start = loc.getRange().getStart();
        Position end = loc.getRange().getEnd();
        // The location's URI goes through pathToUri and sanitizeURI before it is turned into a
        // virtual file.
        String uri = FileUtils.sanitizeURI(FileUtils.pathToUri(loc.getUri()));
        VirtualFile file = FileUtils.virtualFileFromURI(uri);
        Document document = FileDocumentManager.getInstance().getDocument(file);
        int logicalStart = LSPRefactorUtil.positionToOffset(document, start);
        int logicalEnd = LSPRefactorUtil.positionToOffset(document, end);
        assert document != null;
        // The element's name is the document text between the start and end positions.
        String name = document.getText(new TextRange(logicalStart, logicalEnd));
        return new LSPPsiElement(name, project, logicalStart, logicalEnd,
                PsiDocumentManager.getInstance(project).getPsiFile(document));
    }

    /**
     * Returns the ace request manager
     *
     * @param element the IDE element to be processed
     * @return the ace request manager
     */
    public static AceRequestManager getAceRequestManager(@NotNull PsiElement element) {
        Project project = element.getProject();
        Set<LanguageServerWrapper> allServerWrappers = IntellijLanguageClient.getAllServerWrappers(
                FileUtils.projectToUri(project));
        // Keeps only a running, active server of this project whose request manager is
        // ACE-specific. When several qualify, the winner depends on the set's iteration order.
        Optional<RequestManager> optional =
                allServerWrappers.stream().filter(Objects::nonNull)
                        .filter(wrapper -> LSPRefactorUtil.isLanguageServerUsable(wrapper, project))
                        .map(LanguageServerWrapper::getRequestManager).filter(Objects::nonNull)
                        .filter(requestManager -> requestManager instanceof AceRequestManager)
                        .findFirst();
        if (!optional.isPresent()) {
            // Null means no usable ACE server, and callers treat that as no references.
            return null;
        }
        if (!(optional.get() instanceof AceRequestManager)) {
            return null;
        }
        return (AceRequestManager) optional.get();
    }

    private static boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper, @NotNull Project project) {
        return project.equals(wrapper.getProject()) && wrapper.isRunning() && wrapper.isActive();
    }
}
