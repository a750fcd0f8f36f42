// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.contributors.icon;

import javax.swing.Icon;

import org.eclipse.lsp4j.CompletionItemKind;

/** The icon of a completion item's kind: the stand-in ships no icons, so callers draw their own or none. */
public class LSPIconProvider {
    public Icon getCompletionIcon(CompletionItemKind kind) {
        return null;
    }
}
