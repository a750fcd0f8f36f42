/*
 * Runs a file inspection by asking each running, active ACE language server of the file's project
 * for inspect-code results, then turns them into IDE problem descriptors. checkFile is the entry
 * point. getInspectCodeDetails sends one onInspectCode request per usable server with the file
 * path, waits for each in turn with a time limit and merges the replies. getProblemDescriptors
 * then maps each LSP line/character range onto document offsets and PSI elements. Entries whose
 * range cannot be placed are dropped silently, and no quick fixes are offered.
 */
package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.InspectCodeUtil;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * LSPLocalInspectionTool
 */
public class LSPLocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(LSPLocalInspectionTool.class);

    /**
     * check file
     * @param file file
     * @param manager manager
     * @param isOnTheFly isOnTheFly
     * @return ProblemDescriptor []
     */
    public static ProblemDescriptor[] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager,
            boolean isOnTheFly) {
        VirtualFile virtualFile = Optional.ofNullable(file).map(PsiFile::getVirtualFile).orElse(null);
        // A file with no virtual file makes getInspectCodeDetails return an empty array, which
        // yields an empty result.
        InspectCodeDetails[] responses = getInspectCodeDetails(virtualFile, manager);
        if (responses != null) {
            List<ProblemDescriptor> problemDescriptors = getProblemDescriptors(responses, file, manager, isOnTheFly);
            return problemDescriptors.toArray(new ProblemDescriptor[problemDescriptors.size()]);
        }
        return ProblemDescriptor.EMPTY_ARRAY;
    }

    /**
     * getInspectCodeDetails
     * @param virtualFile virtualFile
     * @param manager manager
     * @return InspectCodeDetails []
     */
    public static InspectCodeDetails[] getInspectCodeDetails(@NotNull VirtualFile virtualFile,
            @NotNull InspectionManager manager) {
        Project project = Optional.ofNullable(manager).map(InspectionManager::getProject).orElse(null);
        Set<LanguageServerWrapper> allServerWrappers = Optional.ofNullable(project)
            .map(FileUtils::projectToUri).map(IntellijLanguageClient::getAllServerWrappers)
            .orElse(null);
        // A project without registered wrappers, or a missing virtual file, gives no details and
        // sends no request.
        if (allServerWrappers == null || virtualFile == null) {
            return new InspectCodeDetails[0];
        }
        InspectCodeParams inspectCodeParams = new InspectCodeParams();
        inspectCodeParams.setDocPath(virtualFile.getPath());
        List<InspectCodeDetails> inspectCodeDetailsList = new ArrayList<>();
        // The stream is sequential, so servers are asked one after another and their results are
        // appended in that order.
        allServerWrappers.stream().filter(Objects::nonNull)
            .filter(wrapper -> isLanguageServerUsable(wrapper, project))
            .map(LanguageServerWrapper::getRequestManager).filter(Objects::nonNull)
            .filter(requestManager -> requestManager instanceof AceRequestManager)
            .forEach(requestManager -> addInspectCodeDetails(requestManager, inspectCodeDetailsList,
                inspectCodeParams));
        return inspectCodeDetailsList.toArray(new InspectCodeDetails[0]);
    }

    private static void addInspectCodeDetails(RequestManager requestManager,
            List<InspectCodeDetails> inspectCodeDetailsList, InspectCodeParams inspectCodeParams) {
        InspectCodeDetails[] response = Optional.of(requestManager)
            .map(manager -> ((AceRequestManager) requestManager).onInspectCode(inspectCodeParams))
            .map(future -> {
                try {
                    // Each server gets 3000 ms; because servers are queried in turn, two slow
                    // servers can hold the inspection for about 6 seconds.
                    int TIMEOUT = 3000;
                    return future.get(TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    LOG.info(String.format(Locale.ROOT, "Get response error of get inspect code details, docPath: %s",
                        inspectCodeParams.getDocPath()));
                    return new InspectCodeDetails[0];
                }
            }).orElse(new InspectCodeDetails[0]);
        // A failed or timed-out request adds an empty array, and so does a null reply, because
        // Optional.map turns it into empty. One bad server therefore drops only its own results.
        inspectCodeDetailsList.addAll(Arrays.asList(response));
    }

    /**
     * Check if the LanguageServerWrapper is associated with the given project and is running and active.
     *
     * @param wrapper the wrapper to be check.
     * @param project the project to which the wrapper should be
     * associated.
     * @return whether the server wrapper can be used in requests.
     */
    private static boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper, @NotNull Project project) {
        // Both running and active must hold, and the wrapper must belong to this very project.
        return wrapper != null
            && project.equals(wrapper.getProject())
            && wrapper.isRunning()
            && wrapper.isActive();
    }

    private static int getOffset(Document document, int line, int character) {
        return Optional.ofNullable(document).map(doc -> {
            if (line == -1 || character == -1 || line >= doc.getLineCount()) {
                return -1;
            }
            return doc.getLineStartOffset(line) + character;
        }).orElse(-1);
    }

    /**
     * A missing position yields -1, which getOffset rejects.
     */
    private static int getLine(Position position) {
        return Optional.ofNullable(position).map(Position::getLine).orElse(-1);
    }

    private static int getCharacter(Position position) {
        return Optional.ofNullable(position).map(Position::getCharacter).orElse(-1);
    }

    private static List<ProblemDescriptor> getProblemDescriptors(@NotNull InspectCodeDetails[] responses,
            @NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
        List<ProblemDescriptor> problemDescriptors = new ArrayList<>();
        // Without a document, every offset comes out as -1, so nothing is reported.
        Document document = Optional.ofNullable(manager).map(inspectionManager ->
            PsiDocumentManager.getInstance(inspectionManager.getProject())).map(psiDocumentManager ->
            psiDocumentManager.getDocument(file)).orElse(null);
        if (responses == null) {
            return problemDescriptors;
        }
        for (InspectCodeDetails inspectDetail : responses) {
            String message = inspectDetail.getMessage();
            Range range = inspectDetail.getRange();
            DiagnosticSeverity severity = inspectDetail.getSeverity();
            Position start = Optional.ofNullable(range).map(Range::getStart).orElse(null);
            Position end = Optional.ofNullable(range).map(Range::getEnd).orElse(null);
            int startOffset = getOffset(document, getLine(start), getCharacter(start));
            int endOffset = getOffset(document, getLine(end), getCharacter(end));
            if (startOffset == -1 || endOffset == -1) {
                continue;
            }
            PsiElement startElement = file.findElementAt(startOffset);
            // A range that starts on whitespace moves one character right so the problem anchors
            // on the token, e.g. a range from the space before a word starts at the word.
            if (startElement instanceof PsiWhiteSpace) {
                startElement = file.findElementAt(startOffset + 1);
            }
            // LSP range ends are exclusive, so the last covered character sits at endOffset - 1;
            // offsets 45 to 50 end on the element at 49.
            PsiElement endElement = file.findElementAt(endOffset - 1);
            if (startElement == null || endElement == null) {
                continue;
            }
            // Severity maps through InspectCodeUtil.getInspectLevel; the empty fix array means the
            // problem offers no quick fix.
            ProblemDescriptor problemDescriptor = manager.createProblemDescriptor(startElement, endElement,
                message, InspectCodeUtil.getInspectLevel(severity),
                isOnTheFly, new LocalQuickFix[0]);
            problemDescriptors.add(problemDescriptor);
        }
        return problemDescriptors;
    }
}
