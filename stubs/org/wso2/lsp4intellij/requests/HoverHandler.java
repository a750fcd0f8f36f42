// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.requests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.MarkedString;
import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

/** Turns a hover answer into one markdown text: code parts fenced, plain parts as they are. */
public class HoverHandler {
    public static String getHoverString(Hover hover) {
        if (hover == null || hover.getContents() == null) {
            return "";
        }
        Either<List<Either<String, MarkedString>>, MarkupContent> contents = hover.getContents();
        if (contents.isRight()) {
            return contents.getRight().getValue();
        }
        List<String> parts = new ArrayList<>();
        for (Either<String, MarkedString> part : contents.getLeft()) {
            if (part.isLeft()) {
                parts.add(part.getLeft());
            } else if (part.getRight() != null) {
                parts.add("```" + part.getRight().getLanguage() + "\n" + part.getRight().getValue() + "\n```");
            }
        }
        return String.join("\n\n", parts);
    }
}
