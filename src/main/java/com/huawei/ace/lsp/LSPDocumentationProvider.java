/*
 * Supplies quick documentation and quick-navigate text from the language server. For completion
 * entries, getDocumentationElementForLookupItem resolves the item through an AceRequestManager and
 * stores its documentation in a FakeLookuplPsiElement, which generateDoc later returns directly.
 * For other elements, it finds an editor showing the element's file and sends a hover request at
 * the element's position. It then renders the markdown reply to HTML with flexmark and wraps it in
 * styling based on the editor's colors. Timeouts and request failures give null or an empty fake
 * element.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.base.FakeLookuplPsiElement;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.LanguageServerUtil;
import com.intellij.lang.documentation.DocumentationProviderEx;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;

import java.awt.Color;
import java.awt.Image;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.HoverHandler;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Quick documentation for LSP-backed files. Completion entries use their resolved completion item;
 * other elements use a hover request at the element's own offset.
 */
public class LSPDocumentationProvider extends DocumentationProviderEx {
    private static final Logger LOGGER = LoggerFactory.getLogger(LSPDocumentationProvider.class);
    /**
     * A single parser and renderer are built once and shared by every hover render.
     */
    private static final Parser PARSER = Parser.builder().build();
    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

    /**
     * Null or empty HTML is returned unchanged. With a white background and black text, the style
     * block becomes "html { background-color: #ffffff; color: #000000;  }", and a null color
     * simply drops its property.
     */
    private static String styleHtml(Editor editor, String html) {
        if ((html == null) || html.isEmpty()) {
            return html;
        }

        Color background = editor.getColorsScheme().getDefaultBackground();
        Color foreground = editor.getColorsScheme().getDefaultForeground();
        String style = "<html><head><style TYPE='text/css'>html { " + (background != null ? "background-color: "
            + toHTMLrgb(background) + "; " : "") + (foreground != null ? "color: " + toHTMLrgb(foreground) + "; " : "")
            + " }</style></head><body>";
        StringBuilder builder = new StringBuilder(style);
        builder.append(html).append("</body></html>");
        return builder.toString();
    }

    /**
     * Encodes a color to its HTML hex color representation.
     *
     * @param rgb the color to encode
     * @return the color's hex color representation
     */
    private static String toHTMLrgb(Color rgb) {
        // The capacity of 7 covers '#' plus two hex digits for each of the three components.
        StringBuilder builder = new StringBuilder(7);
        builder.append('#');
        appendAsHexString(builder, rgb.getRed());
        appendAsHexString(builder, rgb.getGreen());
        appendAsHexString(builder, rgb.getBlue());
        return builder.toString();
    }

    /**
     * Utility function to translates an RGB component to its hex
     * representation and appends to a {@link StringBuilder}.
     *
     * @param buffer   the buffer to append to
     * @param intValue the integer RGB component
     */
    private static void appendAsHexString(StringBuilder buffer, int intValue) {
        // Components range from 0 to 255, so a one-digit result is zero-padded. For example, 10
        // becomes "a" and then "0a", while 255 stays "ff".
        String hexValue = Integer.toHexString(intValue);
        if (hexValue.length() == 1) {
            buffer.append('0');
        }
        buffer.append(hexValue);
    }

    /**
     * Quick-navigate text is the same as the full documentation.
     */
    public String getQuickNavigateInfo(final PsiElement element, final PsiElement originalElement) {
        return generateDoc(element, originalElement);
    }

    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        // Completion entries carry pre-resolved text; every other element goes through a hover
        // request.
        if (element instanceof FakeLookuplPsiElement) {
            return generateDocFromLookUp(element, originalElement);
        } else {
            return generateDocFromHover(element, originalElement);
        }
    }

    /**
     * Returns the stored string unrendered and unstyled. It is "" when resolving failed.
     */
    public String generateDocFromLookUp(PsiElement element, @Nullable PsiElement originalElement) {
        FakeLookuplPsiElement fakeLookuplPsiElement = (FakeLookuplPsiElement) element;
        return fakeLookuplPsiElement.getHoverStr();
    }

    public String generateDocFromHover(PsiElement element, @Nullable PsiElement originalElement) {
        // The query uses the element's own offset in the first editor showing the element's file,
        // not the caret, so an element under the mouse gets its own documentation.
        Editor editor = editorForElement(element);
        // No editor shows the element's file, so no position can be computed.
        if (editor == null) {
            return null;
        }
        // The offset is valid in this editor because it shows the element's own file.
        final LogicalPosition elementPos = editor.offsetToLogicalPosition(element.getTextOffset());
        // Converts the IDE logical position to the server's line and character position under a
        // read action.
        final Position serverPos = ApplicationUtils.computableReadAction(
            () -> DocumentUtils.logicalToLSPPos(elementPos, editor));

        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        // Null when lsp4intellij has no manager for this editor, for example when no server is
        // attached.
        if (manager == null) {
            return null;
        }

        RequestManager requestManager = manager.getRequestManager();

        TextDocumentIdentifier identifier = manager.getIdentifier();
        CompletableFuture<Hover> request = requestManager.hover(new HoverParams(identifier, serverPos));
        if (request == null) {
            return null;
        }

        try {
            // Blocks the calling thread for up to lsp4intellij's configured hover timeout.
            Hover hover = request.get(Timeout.getTimeout(Timeouts.HOVER), TimeUnit.MILLISECONDS);
            if (hover == null) {
                return null;
            }

            String string = HoverHandler.getHoverString(hover);
            if (StringUtils.isEmpty(string)) {
                return null;
            }

            // Markdown is rendered to HTML and then wrapped with the editor-colored style.
            return styleHtml(editor, RENDERER.render(PARSER.parse(string)));
        } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException e) {
            LOGGER.warn(String.valueOf(e));
        }
        return null;
    }

    /**
     * Links in documentation are not resolved to elements.
     */
    public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        return null;
    }

    /**
     * Returns the context element unchanged, so the default documentation target is kept.
     */
    @org.jetbrains.annotations.Nullable
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
                                                    @Nullable PsiElement contextElement) {
        // Indexes 0 and 1 tell reportNull which parameter of this method was null.
        if (editor == null) {
            reportNull(0);
        }

        if (file == null) {
            reportNull(1);
        }

        return contextElement;
    }

    /**
     * Images referenced in rendered documentation are never resolved locally.
     */
    @org.jetbrains.annotations.Nullable
    public Image getLocalImageForElement(@NotNull PsiElement element, @NotNull String imageSpec) {
        if (element == null) {
            reportNull(2);
        }

        if (imageSpec == null) {
            reportNull(3);
        }

        return null;
    }

    /**
     * Only the first editor is used. The result is null when the file has no document, belongs to
     * no open project's module, or is open in no editor.
     */
    private static Editor editorForFile(VirtualFile file) {
        Editor[] editors = {};
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document != null) {
            Module module = getProject(file);
            if (module != null) {
                editors = EditorFactory.getInstance().getEditors(document, module.getProject());
            }
        }

        return editors.length > 0 ? editors[0] : null;
    }

    /**
     * Scans the open projects in order and returns the first module that contains the file, or
     * null when none does.
     */
    private static Module getProject(VirtualFile file) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);
            if (projectFileIndex != null) {
                Module module = projectFileIndex.getModuleForFile(file);
                if (module != null) {
                    return module;
                }
            }
        }

        return null;
    }

    /**
     * Optional.of throws NullPointerException for a null element. A file with no virtual file
     * gives null.
     */
    private static Editor editorForElement(PsiElement element) {
        return Optional.of(element)
            .map(PsiElement::getContainingFile)
            .map(PsiFile::getVirtualFile)
            .map(LSPDocumentationProvider::editorForFile)
            .orElse(null);
    }

    @Override
    @Nullable
    public PsiElement getDocumentationElementForLookupItem(final PsiManager psiManager, final Object object,
                                                           final PsiElement element) {
        // The lookup object is cast unconditionally, so a non-CompletionItem object throws
        // ClassCastException.
        final CompletionItem completionItem = (CompletionItem) object;

        Project project = psiManager.getProject();

        // A Set gives no ordering guarantee, so when several usable wrappers have an
        // AceRequestManager, which one is picked is not fixed.
        Set<LanguageServerWrapper> allServerWrappers =
            IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        // Null when no usable server wrapper has an AceRequestManager.
        RequestManager aceRequestManager = allServerWrappers.stream()
            .filter(Objects::nonNull)
            .filter(wrapper -> LanguageServerUtil.isLanguageServerUsable(wrapper, project))
            .map(LanguageServerWrapper::getRequestManager)
            .filter(Objects::nonNull)
            .filter(requestManager -> requestManager instanceof AceRequestManager)
            .findFirst()
            .orElse(null);
        if (aceRequestManager == null) {
            return null;
        }
        CompletableFuture<CompletionItem> request = aceRequestManager.resolveCompletionItem(completionItem);
        // The fake element is created before the request, so every later failure returns it with
        // an empty string. generateDoc then shows that empty text instead of falling back to a
        // hover.
        FakeLookuplPsiElement fakeElement = new FakeLookuplPsiElement(element.getContainingFile(), "");
        if (request == null) {
            return fakeElement;
        }

        try {
            // Uses a fixed 2000 ms timeout, independent of the hover timeout.
            CompletionItem response = request.get(2000, TimeUnit.MILLISECONDS);
            Either<String, MarkupContent> content = response == null ? null : response.getDocumentation();
            if (content == null) {
                return fakeElement;
            }
            String string = "";
            // A non-empty plain string is used as is. An empty plain string leaves "". Markup
            // content is stored raw, for example unrendered markdown.
            if (content.isLeft() && !content.getLeft().isEmpty()) {
                string = content.getLeft();
            } else if (content.isRight()) {
                string = content.getRight().getValue();
            }

            fakeElement.settHoverStr(string);
            return fakeElement;
        } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException e) {
            LOGGER.warn(String.valueOf(e));
            // Restores the interrupt status that request.get cleared, so callers can still see the
            // interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return fakeElement;
        }
    }

    /**
     * Always throws. Indexes 0 and 1 (editor, file) belong to getCustomDocumentationElement, and 2
     * and 3 (element, imageSpec) to getLocalImageForElement. Any unknown index is reported as
     * editor.
     */
    private static void reportNull(int argIndex) {
        Object[] args = new Object[3];
        switch (argIndex) {
            case 1:
                args[0] = "file";
                break;
            case 2:
                args[0] = "element";
                break;
            case 3:
                args[0] = "imageSpec";
                break;
            default:
                args[0] = "editor";
                break;
        }

        args[1] = "com/huawei/ace/lsp/LSPDocumentationProvider";
        switch (argIndex) {
            case 2:
            case 3:
                args[2] = "getLocalImageForElement";
                break;
            default:
                args[2] = "getCustomDocumentationElement";
                break;
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
