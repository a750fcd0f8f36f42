// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

/** A formatting model with another root block over a base model's document. */
public class DelegatingFormattingModel implements FormattingModel {
    private final FormattingModel baseModel;
    private final Block rootBlock;

    public DelegatingFormattingModel(FormattingModel baseModel, Block rootBlock) {
        this.baseModel = baseModel;
        this.rootBlock = rootBlock;
    }

    @Override
    public Block getRootBlock() {
        return rootBlock;
    }

    @Override
    public FormattingDocumentModel getDocumentModel() {
        return baseModel.getDocumentModel();
    }

    @Override
    public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
        return baseModel.replaceWhiteSpace(textRange, whiteSpace);
    }

    @Override
    public void commitChanges() {
        baseModel.commitChanges();
    }
}
