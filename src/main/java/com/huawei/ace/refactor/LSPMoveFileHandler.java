/*
 * Updates relative import paths when a file is moved, with the language server supplying the
 * reference locations. findUsages sends a move request through AceRequestManager and resolves each
 * returned location to a PSI reference. It records each one as an LSPMoveDirUsageInfo with empty
 * new text. retargetUsages then computes, for each such usage, the path from the file holding the
 * reference to the referenced file, and hands all usages to LSPAceEditHandler.applyMoveEdit. The
 * project for that edit is stored by canProcessElement, so that call must come before
 * retargetUsages on the same instance. Paths are handled as "/"-separated strings.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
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
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * LSP move file handler
 */
public class LSPMoveFileHandler extends MoveFileHandler {
    private static final Logger LOG = Logger.getInstance(LSPMoveFileHandler.class);
    /**
     * Set in canProcessElement and read only in retargetUsages.
     */
    private Project project;

    /**
     * Source root against which an import path starting with "/" is resolved.
     */
    private static final String JS_DIR = "src/main/js/default";

    @Override
    public boolean canProcessElement(PsiFile psiFile) {
        this.project = psiFile.getProject();
        return LSPRefactorUtil.canProcessElement(psiFile);
    }

    @Override
    public void prepareMovedFile(PsiFile psiFile, PsiDirectory psiDirectory, Map<PsiElement, PsiElement> map) {
    }

    @Override
    public List<UsageInfo> findUsages(PsiFile moveFile, PsiDirectory movedFile, boolean checkComments, boolean checkStrings) {
        List<UsageInfo> results = new ArrayList<>();
        // Null means there was no request manager, no response future, or the request failed or
        // timed out; each case yields no usages.
        PathsInfo[] resultFromSever = getMoveResultFromSever(moveFile, movedFile);
        if (resultFromSever == null) {
            return results;
        }
        for (PathsInfo pathInfo : resultFromSever) {
            Location loc = pathInfo.getLocation();
            LSPPsiElement lspElement = LSPRefactorUtil.getLspElementFromLocation(moveFile.getProject(), loc);
            // Locations whose element has no reference are skipped.
            PsiReference reference = lspElement.getReference();
            if (reference == null) {
                continue;
            }
            TextRange range = reference.getRangeInElement();
            // For a reference in another file, the target is the moved file itself.
            PsiFile referencedElement = moveFile;
            // A reference inside the moved file points to some other file, so its target is
            // resolved from the reference text; targets that cannot be resolved are skipped.
            if (reference.getElement().getContainingFile().getVirtualFile().equals(moveFile.getVirtualFile())) {
                referencedElement = findReferencedElement(moveFile, reference.getCanonicalText());
                if (referencedElement == null) {
                    continue;
                }
            }
            // The new text stays empty here and is filled in by retargetUsages.
            results.add(new LSPMoveDirUsageInfo(reference.getElement(), reference, range.getStartOffset(),
                    range.getEndOffset(), referencedElement, false, ""));
        }
        return results;
    }

    private PsiFile findReferencedElement(@NotNull PsiFile psiFile, @NotNull String text) {
        String filePath = psiFile.getVirtualFile().getCanonicalPath();
        // Resolves the reference text against the moved file's location, then looks the result up
        // as a virtual file; returns null if no such file exists.
        String referencedPath = getAbsolutePath(text, filePath);
        String uri = FileUtils.sanitizeURI(FileUtils.pathToUri(referencedPath));
        VirtualFile file = FileUtils.virtualFileFromURI(uri);
        if (file == null) {
            return null;
        }
        Document document = FileDocumentManager.getInstance().getDocument(file);
        return PsiDocumentManager.getInstance(psiFile.getProject()).getPsiFile(document);
    }

    @Override
    public void retargetUsages(List<UsageInfo> usageInfos, Map<PsiElement, PsiElement> oldToNewMap) {
        for (UsageInfo usage : usageInfos) {
            if (usage instanceof LSPMoveDirUsageInfo) {
                LSPMoveDirUsageInfo moveRenameUsage = (LSPMoveDirUsageInfo) usage;
                // The new text is the path from the file holding the reference to the referenced
                // file, as computed by getRelativePath.
                String filePath = moveRenameUsage.getElement().getContainingFile().getVirtualFile().getCanonicalPath();
                String referencedFilePath = moveRenameUsage.getReferencedElement().getContainingFile().getVirtualFile().getCanonicalPath();
                moveRenameUsage.setNewText(getRelativePath(filePath, referencedFilePath));
            }
        }

        // Every usage passed on must be an LSPMoveDirUsageInfo, since applyMoveEdit casts each
        // one.
        LSPAceEditHandler.applyMoveEdit(project, usageInfos);
    }

    @Override
    public void updateMovedFile(PsiFile psiFile) throws IncorrectOperationException {
    }

    /**
     * getMoveResultFromSever
     *
     * @param element element
     * @param newElement newElement
     * @return PathsInfo[]
     */
    @Nullable
    public static PathsInfo[] getMoveResultFromSever(@NotNull PsiFile element, @NotNull PsiDirectory newElement) {
        PathsInfo[] pathsInfos = null;
        AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(newElement);
        if (aceRequestManager == null) {
            return null;
        }
        FileOrDirMoveParams fileOrDirMoveParams = FileOrDirMoveParams.getFileOrDirMoveParams(element, newElement);
        CompletableFuture<PathsInfo[]> rsp = aceRequestManager.onFileOrDirMove(fileOrDirMoveParams);
        if (rsp == null) {
            return null;
        }
        try {
            // Waits at most the default code action timeout in milliseconds; on interruption,
            // failure or timeout the exception is logged and null is returned.
            pathsInfos = rsp.get(Timeouts.CODEACTION.getDefaultTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn(e);
        }
        return pathsInfos;
    }

    // Resolves an import path written in the file at currentFilePath; a leading "/" is relative to the JS source root.
    @NotNull
    private String getAbsolutePath(String importPath, String currentFilePath) {
        // res starts as the directory of the current file and loses one trailing segment per
        // leading "..".
        String res = currentFilePath.substring(0, currentFilePath.lastIndexOf("/"));
        // The literal matches two backslash characters, so each such pair becomes "/"; single
        // backslashes stay.
        String curStr = importPath.replace("\\\\", "/");
        if (curStr.startsWith("/")) {
            // Example: current "/p/src/main/js/default/pages/a.js" and import "/common/b.js" give
            // "/p/src/main/js/default/common/b.js".
            return currentFilePath.substring(0, currentFilePath.indexOf(JS_DIR) + JS_DIR.length()) + curStr;
        }
        Path curPath = Paths.get(curStr);
        // Example: current "/p/pages/index/a.js" and import "../common/b.js": res starts as
        // "/p/pages/index", ".." pops it to "/p/pages" and strips "../", giving
        // "/p/pages/common/b.js".
        for (int i = 0; i < curPath.getNameCount(); i++) {
            String name = curPath.getName(i).toString();
            if ((i == curPath.getNameCount() - 1) && (name.equals(".") || name.equals(".."))) {
                curStr = curStr.substring(curStr.indexOf(name) + name.length());
            } else if (name.equals("..") && res.contains("/")) {
                res = res.substring(0, res.lastIndexOf("/"));
                curStr = curStr.substring(curStr.indexOf("../") + 3);
            } else if (name.equals(".")) {
                curStr = curStr.substring(curStr.indexOf("./") + 2);
            }
        }
        return res + "/" + curStr;
    }

    // Builds the path of targetFilePath relative to currentFilePath from their common leading segments.
    @NotNull
    private String getRelativePath(String currentFilePath, String targetFilePath) {
        String[] arrCurrFilePath = currentFilePath.split("/");
        String[] arrTarFilePath = targetFilePath.split("/");
        // Index of the last segment shared by both paths, compared ignoring case; it stays 0 when
        // no difference is found within the shorter path.
        int indexLastEquals = 0;
        // Example: current "/p/pages/index/a.js" and target "/p/pages/common/b.js" split into five
        // segments each and first differ at index 3, so indexLastEquals is 2; the result is 5-2-1
        // = 2 "../" plus the segments from index 2, "../../pages/common/b.js".
        for (int i = 0; i < arrTarFilePath.length; i++) {
            if (i >= arrCurrFilePath.length) {
                break;
            }
            if (!arrTarFilePath[i].equalsIgnoreCase(arrCurrFilePath[i])) {
                indexLastEquals = i - 1;
                break;
            }
        }
        StringBuilder res = new StringBuilder();
        // Adds one "../" per current-path segment after the shared one, counting the file name, so
        // the climb ends one level above the shared directory, which the next loop then names
        // again.
        for (int i = 0; i < arrCurrFilePath.length - indexLastEquals - 1; i++) {
            res.append("../");
        }
        for (int i = indexLastEquals; i < arrTarFilePath.length; i++) {
            if (i == indexLastEquals) {
                res.append(arrTarFilePath[i]);
            } else {
                res.append('/').append(arrTarFilePath[i]);
            }
        }
        return res.toString();
    }
}
