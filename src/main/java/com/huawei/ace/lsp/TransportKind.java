package com.huawei.ace.lsp;

/**
 * How the client talks to the language server: the process's standard streams or a socket.
 */
public enum TransportKind {
    STDIO,
    SOCKET
}
