// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.parsing.PropertiesTokenTypes;
import com.intellij.lang.properties.psi.Property;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

/** A property node: its key token, separator and value token. */
public class PropertyImpl extends ASTWrapperPsiElement implements Property {
    public PropertyImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getKey() {
        ASTNode key = getNode().findChildByType(PropertiesTokenTypes.KEY_CHARACTERS);
        return key == null ? null : key.getText();
    }

    @Override
    public String getValue() {
        ASTNode value = getNode().findChildByType(PropertiesTokenTypes.VALUE_CHARACTERS);
        return value == null ? "" : value.getText();
    }

    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public PsiElement setName(String name) throws IncorrectOperationException {
        // This stub always refuses to rename, unlike the host's property, which renames itself by
        // replacing its key.
        throw new IncorrectOperationException("The stand-in does not rename properties");
    }

    @Override
    public String toString() {
        return "Property:" + getKey();
    }
}
