/*
 * Creates a soft reference from a JSON string literal to a resource value in a module, taking
 * resolution and rename behaviour unchanged from its base class.
 */
package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference to a Resource name
 *
 */
public class HosJsonNameReference extends HosResourceReferenceBase {
    public HosJsonNameReference(@Nullable JsonStringLiteral element, @NotNull Module module,
        @NotNull ResourceValue resourceValue) {
        // Passes no text range, leaving that choice to the base reference.
        super(element, null, resourceValue, module);
    }
}
