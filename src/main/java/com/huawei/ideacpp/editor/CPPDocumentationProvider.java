package com.huawei.ideacpp.editor;

import com.google.common.base.Strings;
import com.huawei.histudio.cpp.lsp.CppGotoDeclarationHandler;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPQualifiedNamespaceSpecifier;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.lang.documentation.DocumentationProviderEx;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.HoverHandler;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class CPPDocumentationProvider extends DocumentationProviderEx {

    /**
     * Returns null only when no source produced text. A namespace or directive whose nearby
     * comment is missing yields "", so the method falls through to the hover and per-kind
     * branches.
     */
    @Nullable
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        String doc = "";
        PsiElement target = element;
        // Only these three kinds are redirected, and only when the declaration found from
        // originalElement is a namespace definition. Otherwise target stays the element itself.
        if (element instanceof CPPFunctionDefinition || element instanceof CPPQualifiedNamespaceSpecifier
                || element instanceof CPPInitDeclarator) {
            CppGotoDeclarationHandler cppGotoDeclarationHandler = new CppGotoDeclarationHandler();
            PsiElement docElement = cppGotoDeclarationHandler.getDeclarationTarget(originalElement);
            if (docElement instanceof CPPNamespaceDefinition) {
                target = docElement;
            }
        }
        // Namespace docs need a comment placed directly above the definition. Without one, doc
        // stays "" and later sources are tried.
        if (target instanceof CPPNamespaceDefinition) {
            PsiElement docElement = findPrecedingComment(target);
            if (docElement != null) {
                DocumentInfo documentInfo = new DocumentInfo(docElement);
                documentInfo.setDefine("namespace " + ((CPPNamespaceDefinition) target).getName());
                doc = documentInfo.buildHtml();
            }
        }
        if (!Strings.isNullOrEmpty(doc)) {
            return doc;
        }
        if (element instanceof CPPPpDirective) {
            PsiElement docElement = findPrecedingComment(element);
            if (docElement != null) {
                DocumentInfo documentInfo = new DocumentInfo(docElement);
                // The directive's full source text becomes the "Definition" section, under the
                // nearest comment above it.
                documentInfo.setDefine("<b>Definition:</b><br> " + element.getText());
                doc = documentInfo.buildHtml();
            }
        }
        if (!Strings.isNullOrEmpty(doc)) {
            return doc;
        }
        String docPart;
        // Server hover text takes priority over every PSI-based fallback below. Each "@tag"
        // becomes a bold heading and each newline becomes a break, e.g. "@return x" gives
        // "<b>return</b><br>&emsp;&emsp; x".
        if (originalElement != null && (docPart = getHoverDoc(originalElement)) != null) {
            return docPart.replaceAll("@([\\w]+)", "<b>$1</b><br>&emsp;&emsp;").replaceAll("\n", "<br>");
        } else if (element instanceof CPPFunctionDefinition) {
            CPPFunctionDefinition funcDefinition = (CPPFunctionDefinition) element;
            StringBuilder stringBuilder = collectCommentText(funcDefinition.getPrevSibling());
            stringBuilder.insert(0, funcDefinition.getDeclarationSpecifiers().getText() + " <b>"
                    + funcDefinition.getFunctionDeclarator().getText() + "</b><br/>");
            stringBuilder.insert(0, "<b>Declared In:</b> " + funcDefinition.getContainingFile().getName()
                    + "<br/><br/>");
            return stringBuilder.toString();
        } else if (element instanceof CPPInitDeclarator) {
            return buildDeclarationDoc((CPPInitDeclarator) element);
        } else if (element instanceof CPPParameterDeclaration) {
            StringBuilder stringBuilder = new StringBuilder("<b>Declared In:</b> "
                    + element.getContainingFile().getName());
            stringBuilder.append("<br/>").append(element.getText());
            return stringBuilder.toString();
        } else if (element instanceof CPPStructSpecifier) {
            return buildClassDoc((CPPStructSpecifier) element);
        } else if (element instanceof CPPStructDeclarator) {
            return buildStructMemberDoc((CPPStructDeclarator) element);
        }

        return null;
    }

    /**
     * Returns the nearest single comment above startElement, skipping only whitespace. Any other
     * sibling stops the search, so code between the comment and the element hides the comment.
     */
    private static PsiElement findPrecedingComment(PsiElement startElement) {
        PsiElement curr = startElement.getPrevSibling();
        while (curr != null) {
            IElementType elType = curr.getNode().getElementType();
            if ((elType == CPPElementTypes.BLOCK_COMMENT || elType == CPPElementTypes.LINE_COMMENT)) {
                return curr;
            }

            if (!(curr instanceof PsiWhiteSpace)) {
                break;
            }

            curr = curr.getPrevSibling();
        }
        return null;
    }

    /**
     * Asks the language server for hover at the element's own offset in the editor showing the
     * file, not at the caret. Returns null when there is no editor, no project, no request, a
     * timeout or a failure.
     */
    private static String getHoverDoc(PsiElement originalElement) {
        PsiFile psiFile = originalElement.getContainingFile();
        if (psiFile == null) {
            return null;
        }

        Editor editor = FileUtils.editorFromPsiFile(psiFile);
        if (editor == null || editor.isDisposed() || editor.getProject() == null) {
            return null;
        }

        EditorEventManager eventManager = EditorEventManagerBase.forEditor(editor);
        // The element's own text offset is used, so the hover matches the hovered element even
        // when the caret sits elsewhere.
        LogicalPosition logicalPosition = editor.offsetToLogicalPosition(originalElement.getTextOffset());

        // The logical-to-LSP conversion reads the document, so it runs inside a read action.
        Position serverPos = ApplicationUtils.computableReadAction(() ->
                DocumentUtils.logicalToLSPPos(logicalPosition, editor));

        CompletableFuture<Hover> hover = eventManager.getRequestManager()
                .hover(new HoverParams(eventManager.getIdentifier(), serverPos));

        if (hover == null) {
            return null;
        }

        try {
            // Blocks the calling thread for at most the configured hover timeout. Success is
            // reported before the null check, so an empty reply still counts as a success.
            Hover hovered = hover.get(Timeout.getTimeout(Timeouts.HOVER), TimeUnit.MILLISECONDS);
            eventManager.wrapper.notifySuccess(Timeouts.HOVER);

            if (hovered == null) {
                return null;
            }

            return HoverHandler.getHoverString(hovered);
        } catch (TimeoutException e) {
            // A timeout is reported as a soft failure, while interruption, RPC errors and failed
            // futures mark the server wrapper as crashed. All three paths return null.
            eventManager.wrapper.notifyFailure(Timeouts.HOVER);
        } catch (InterruptedException | JsonRpcException | ExecutionException e) {
            eventManager.wrapper.crashed(e);
        }

        return null;
    }

    /**
     * The result is the enclosing declaration's text with its final character cut off, then the
     * comments above it, then a trailing line comment. For example, "int x = 1; // count" gives
     * "int x = 1<br/> count".
     */
    @Nullable
    private String buildDeclarationDoc(CPPInitDeclarator element) {
        PsiElement declaration = PsiTreeUtil.getParentOfType(element, CPPSimpleDeclaration.class);
        if (declaration == null) {
            return null;
        }

        PsiElement currElement = declaration.getPrevSibling();
        StringBuilder stringBuilder = collectCommentText(currElement);
        stringBuilder.insert(0, declaration.getText().substring(0,
                declaration.getText().length() - 1) + "<br/>");

        currElement = declaration.getNextSibling();
        // Crosses only whitespace that holds no newline, so just a "//" comment on the same line
        // is appended. A comment on the next line belongs to whatever follows.
        while (true) {
            if (currElement != null && (currElement instanceof PsiWhiteSpace && !currElement.getText().contains("\n")
                    || currElement.getNode().getElementType() == CPPElementTypes.LINE_COMMENT)) {
                if (currElement.getNode().getElementType() == CPPElementTypes.LINE_COMMENT) {
                    stringBuilder.append("<br/>").append(currElement.getText().replaceFirst("//", ""));
                    break;
                }
                currElement = currElement.getNextSibling();
            } else {
                break;
            }
        }
        return stringBuilder.toString();
    }

    @Nullable 
    private String buildClassDoc(CPPStructSpecifier element) {
        PsiElement declaration = PsiTreeUtil.getParentOfType(element, CPPSimpleDeclaration.class);
        if (declaration == null) {
            return null;
        }

        PsiElement currElement = declaration.getPrevSibling();
        StringBuilder doc = collectCommentText(currElement);

        StringBuilder description = new StringBuilder("class <b>" + element.getCPPName() + "</b>");
        CPPBaseClause baseClause = element.getBaseClause();
        // The base list is only appended when at least one base specifier exists, so a class
        // without bases gets no colon.
        if (baseClause != null && baseClause.getBaseSpecifierList().size() > 0) {
            description.append(": ");
            for (CPPBaseSpecifier baseSpec : baseClause.getBaseSpecifierList()) {
                description.append("<a href=\"psi_element://").append(baseSpec.getClassOrDecltype().getCPPName())
                        .append("\"><code>").append(baseSpec.getClassOrDecltype().getCPPName())
                        .append("</code></a>,");
            }
            // drop the trailing comma after the last base class
            description = new StringBuilder(description.substring(0, description.length() - 1));
        }
        doc.insert(0, description + "<br/>");
        doc.insert(0, "<b>Declared In:</b> " + element.getContainingFile().getName() + "<br/><br/>");
        return doc.toString();
    }

    @Nullable
    private String buildStructMemberDoc(CPPStructDeclarator element) {
        PsiElement declaration = PsiTreeUtil.getParentOfType(element, CPPStructDeclaration.class);
        if (declaration == null) {
            return null;
        }

        PsiElement currentElement = declaration.getPrevSibling();
        StringBuilder doc = collectCommentText(currentElement);
        doc.insert(0, declaration.getText().substring(0, declaration.getText().length() - 1) + "<br/>");

        currentElement = declaration.getNextSibling();
        while (currentElement != null && (currentElement instanceof PsiWhiteSpace
                || currentElement.getNode().getElementType() == CPPElementTypes.LINE_COMMENT)) {
            if (currentElement.getNode().getElementType() == CPPElementTypes.LINE_COMMENT) {
                doc.append("<br/>").append(currentElement.getText().replaceFirst("//", ""));
                break;
            }

            currentElement = currentElement.getNextSibling();
        }

        // Inserted last at index 0, so the file name ends up ahead of the declaration text.
        doc.insert(0, "<b>Declared In:</b> " + element.getContainingFile().getName() + "<br/><br/>");
        return doc.toString();
    }

    /**
     * Walks backwards from start while isCommentChainLink holds, inserting each piece at index 0
     * so the text reads top-down. For "// a\n// b" above a declaration it returns " a<br/> b".
     */
    private StringBuilder collectCommentText(PsiElement start) {
        StringBuilder stringBuilder = new StringBuilder();
        PsiElement currElement = start;
        while (isCommentChainLink(currElement)) {
            // A lone newline only adds a break once some text exists, so the newline right before
            // the declaration adds nothing.
            if (currElement.getText().equals("\n") && stringBuilder.length() > 0) {
                stringBuilder.insert(0, "<br/>");
            }

            IElementType elType = currElement.getNode().getElementType();
            if (elType == CPPElementTypes.LINE_COMMENT) {
                stringBuilder.insert(0, currElement.getText().replaceFirst("//", ""));
            }

            String[] lines;
            if (elType == CPPElementTypes.BLOCK_COMMENT) {
                String commentText = currElement.getText().substring(2, currElement.getText().length() - 2);
                lines = commentText.split("\n");
                for (int i = lines.length - 1; i >= 0; i--) {
                    stringBuilder.insert(0, lines[i].replaceFirst("\\*", "") + "<br/>");
                }
            }

            currElement = currElement.getPrevSibling();
        }
        return stringBuilder;
    }

    /**
     * Check element when insert comment.
     *
     * @param element PsiElement element.
     * @return True if element meets the requirements; otherwise false.
     */
    private static boolean isCommentChainLink(PsiElement element) {
        // Only an element whose text is exactly two newlines ends the chain. So one blank line
        // separates comments that are not collected from the ones above the element, while other
        // whitespace keeps the chain going.
        if (element == null || element.getText().equals("\n\n")) {
            return false;
        }

        IElementType elType = element.getNode().getElementType();
        return elType == CPPElementTypes.LINE_COMMENT || elType == CPPElementTypes.BLOCK_COMMENT
                || element instanceof PsiWhiteSpace || element.getText().equals("\n");
    }

    @Nullable
    public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        if (context instanceof CPPStructSpecifier) {
            CPPStructSpecifier structSpecifier = (CPPStructSpecifier) context;
            Collection superClasses = CPPHierarchyUtils.getSuperclasses((StructSpecifierLike) structSpecifier);

            Iterator iterator = superClasses.iterator();
            while (true) {
                CPPStructSpecifier superClass;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    superClass = (CPPStructSpecifier) iterator.next();
                } while (superClass.getCPPName() == null);

                if (superClass.getCPPName().getFullName().equals(link)) {
                    return superClass;
                }
            }
        }

        return null;
    }

    /**
     * Captures the comment's file name and token type at construction; callers set define before
     * buildHtml. The comment's type is fixed then, so calling setComment later does not change how
     * buildHtml parses it.
     */
    private class DocumentInfo {
        private PsiElement comment;
        private String description;
        private String declareFile;
        private String define;
        private final IElementType elementType;

        public DocumentInfo(@NotNull PsiElement comment) {
            this.comment = comment;
            this.declareFile = comment.getContainingFile().getName();
            this.elementType = comment.getNode().getElementType();
        }

        public PsiElement getComment() {
            return this.comment;
        }

        public void setComment(PsiElement comment) {
            this.comment = comment;
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDeclareFile() {
            return this.declareFile;
        }

        public void setDeclareFile(String declareFile) {
            this.declareFile = declareFile;
        }

        public String getDefine() {
            return this.define;
        }

        public void setDefine(String define) {
            this.define = define;
        }

        public final String buildHtml() {
            this.description = "";
            String comment = this.comment.getText();
            if (this.elementType == CPPElementTypes.LINE_COMMENT) {
                this.description = comment.replaceFirst("//", "").trim();
            }

            String[] lines;
            if (this.elementType == CPPElementTypes.BLOCK_COMMENT) {
                StringBuilder stringBuilder;
                StringBuilder paramsBuilder;
                if (comment.startsWith("/**") && comment.length() > 4) {
                    comment = comment.substring(3, comment.length() - 2);
                    lines = comment.split("\n");
                    stringBuilder = new StringBuilder();
                    paramsBuilder = new StringBuilder();
                    String[] docLines = lines;
                    int lineCount = lines.length;

                    for (int i = 0; i < lineCount; ++i) {
                        String line = docLines[i];

                        String replaced;
                        // Leading '*' decoration is removed and the line is trimmed, so
                        // indentation inside doc comments is not kept.
                        replaced = line.trim().startsWith("*") ? line.replaceFirst("\\*", "").trim() : line.trim();
                        // Consecutive @param lines are grouped under one "Parameters" heading. The
                        // group is flushed when a non-param line appears or at the end. "@param n
                        // count" becomes "&emsp;&emsp; n count<br>".
                        if (replaced.startsWith("@param")) {
                            if (paramsBuilder.length() == 0) {
                                paramsBuilder.append("<b>Parameters</b><br>");
                            }

                            paramsBuilder.append(replaced.replaceFirst("@param", "&emsp;&emsp;"))
                                    .append("<br>");
                        } else {
                            if (paramsBuilder.length() > 0) {
                                stringBuilder.append(paramsBuilder.toString());
                                paramsBuilder = new StringBuilder();
                            }

                            // Other tags become bold headings followed by an indented break.
                            // "@return size" gives "<b>return</b><br>&emsp;&emsp; size".
                            if (replaced.startsWith("@")) {
                                replaced = replaced.replaceAll("@([\\w]+)",
                                        "<b>$1</b><br>&emsp;&emsp;");
                            }

                            stringBuilder.append(replaced).append("<br>");
                        }
                    }

                    if (paramsBuilder.length() > 0) {
                        stringBuilder.append(paramsBuilder.toString());
                    }

                    String docElements = stringBuilder.toString();
                    this.description = docElements;
                } else {
                    stringBuilder = new StringBuilder();
                    comment = comment.substring(2, comment.length() - 2);
                    lines = comment.split("\n");
                    String[] docLines = lines;
                    int lineCount = lines.length;

                    for (int i = 0; i < lineCount; ++i) {
                        String line = docLines[i];
                        // A plain block comment keeps each line's spacing and only removes its
                        // first '*'.
                        String lineTrimmed = line.trim().startsWith("*") ? line.replaceFirst("\\*", "") : line;
                        stringBuilder.append(lineTrimmed).append("<br>");
                    }

                    this.description = stringBuilder.toString();
                }
            }

            // The English locale keeps the output the same whatever the default locale is.
            return String.format(Locale.ENGLISH,
                    "<html><p>Declared In: %s</p><br><p>%s<p>%s</html>", this.declareFile, this.define, this.description);
        }
    }
}
