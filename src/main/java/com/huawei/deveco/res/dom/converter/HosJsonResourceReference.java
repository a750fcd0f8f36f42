package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create a json property reference to a $+id:xxx.id or Any other resource type
 *
 */
public class HosJsonResourceReference extends HosResourceReferenceBase {
    public HosJsonResourceReference(@Nullable JsonStringLiteral element, @NotNull Module module,
        @NotNull ResourceValue resourceValue) {
        super(element, null, resourceValue, module);
    }

    /**
     * Handle element rename
     *
     * @param newElementName new element name
     * @return element
     * @throws IncorrectOperationException incorrect operation exception
     */
    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // The new name is turned into a full resource reference so the literal keeps its reference
        // form after rename.
        Optional<ResourceValue> resourceValueOptional = getRenameResourceValue(newElementName);
        if (!resourceValueOptional.isPresent()) {
            // With no resource type or an empty name, fall back to writing the raw new name.
            return super.handleElementRename(newElementName);
        }
        return super.handleElementRename(resourceValueOptional.get().toString());
    }
}
