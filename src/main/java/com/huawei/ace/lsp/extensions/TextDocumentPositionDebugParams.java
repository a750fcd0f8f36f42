package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.TextDocumentPositionParams;

/**
 * Completion of a debugger expression ("aceProject/onCompletionWithDebug"): the position in the source where the
 * debugger stopped, and the expression typed so far with its caret offset.
 */
public class TextDocumentPositionDebugParams extends TextDocumentPositionParams {
    private String inputStr;

    private int inputOffset;

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public int getInputOffset() {
        return inputOffset;
    }

    public void setInputOffset(int inputOffset) {
        this.inputOffset = inputOffset;
    }
}
