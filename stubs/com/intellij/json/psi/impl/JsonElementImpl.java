// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.json.psi.JsonElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;

/** The PSI of a JSON node. */
public class JsonElementImpl extends ASTWrapperPsiElement implements JsonElement {
    public JsonElementImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        return null;
    }
}
