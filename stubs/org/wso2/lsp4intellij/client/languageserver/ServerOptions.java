// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver;

public class ServerOptions {
}
