/*
 * Parses an attribute value into a ResourceValue, accepting both references and plain text, and
 * prints it back unchanged. For completion it lists a "$type:name" reference for each resource of
 * the chosen types held in the module's app resources. For navigation and rename it attaches one
 * reference covering only the name at the end of the value. That reference is made only when the
 * value is a valid reference and a module is known.
 */
package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.ResolvingConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts attribute values that reference resources of some types, such as "$color:red", offers
 * the module's resources of those types, and makes a value's reference to its resource.
 */
public class ResourceReferenceConverter extends ResolvingConverter<ResourceValue>
    implements CustomReferenceConverter<ResourceValue> {
    private final Set<ResourceType> resourceTypes;

    public ResourceReferenceConverter(@NotNull Collection<ResourceType> resourceTypes) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so an empty input
        // becomes an empty EnumSet instead; with no types, getVariants offers nothing.
        this.resourceTypes = resourceTypes.isEmpty() ? EnumSet.noneOf(ResourceType.class) : EnumSet.copyOf(resourceTypes);
    }

    @NotNull
    public Set<ResourceType> getResourceTypes() {
        return Collections.unmodifiableSet(resourceTypes);
    }

    @Nullable
    @Override
    public ResourceValue fromString(@Nullable String text, @NotNull ConvertContext context) {
        // Literals are allowed, a '$' is expected, and invalid references are kept. So any
        // non-null text converts: "hello" gives a literal, and "$color:" gives a reference with an
        // empty name.
        return ResourceValue.parse(text, true, true, false);
    }

    @Nullable
    @Override
    public String toString(@Nullable ResourceValue value, @NotNull ConvertContext context) {
        return value == null ? null : value.toString();
    }

    @NotNull
    @Override
    public Collection<? extends ResourceValue> getVariants(@NotNull ConvertContext context) {
        Module module = context.getModule();
        if (module == null) {
            return Collections.emptyList();
        }
        List<ResourceValue> variants = new ArrayList<>();
        for (ResourceType type : resourceTypes) {
            for (String displayName : ResourceRepositoryManager.getAppResources(module).getResources(type).keySet()) {
                // The key is cut after the type's display name plus one separator character. With
                // a display name of "color", the key "color:red" gives "red".
                String name = displayName.substring(type.getDisplayName().length() + 1);
                // No package is set, and the type's name is used, so the variant prints as
                // "$color:red".
                variants.add(ResourceValue.referenceTo(ResourceValue.REFERENCE_PREFIX, null, type.getName(), name));
            }
        }
        return variants;
    }

    /**
     * A resource reference such as "$string:app_name" refers to its resource by its name part, so
     * that a rename writes the new name into the same reference.
     */
    @NotNull
    @Override
    public PsiReference[] createReferences(GenericDomValue<ResourceValue> value, PsiElement element,
        ConvertContext context) {
        // The raw string is parsed again with validation on, so literals and invalid references
        // give null here and get no reference.
        ResourceValue resourceValue = ResourceValue.reference(value.getStringValue(), true);
        Module module = context.getModule();
        if (resourceValue == null || !resourceValue.isValidReference() || module == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        TextRange valueRange = ElementManipulators.getValueTextRange(element);
        // The name is the last characters of the value. For "$string:app_name" the range covers
        // the final 8 characters, "app_name", so a rename edits only that part.
        TextRange nameRange = new TextRange(valueRange.getEndOffset() - resourceValue.getResourceName().length(),
            valueRange.getEndOffset());
        return new PsiReference[] {new HosResourceReferenceBase(element, nameRange, resourceValue, module)};
    }
}
