// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.utils;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;

/** The icons a server's items are shown with. */
public class GUIUtils {
    private static final LSPIconProvider DEFAULT_PROVIDER = new LSPIconProvider();

    public static LSPIconProvider getIconProviderFor(LanguageServerDefinition serverDefinition) {
        return DEFAULT_PROVIDER;
    }
}
