/*
 * Turns many kinds of PSI element into one element that names a resource by namespace, type and
 * name. The kinds are ResourceTable fields, wrapped elements, id-declaring attribute values, files
 * in resource folders, and elements whose references resolve to one. The namespace comes from the
 * package of the ResourceTable class's source, or from the module's package name through
 * HarmonyProjectService. The two with... factories copy an element into another Form. The Form
 * changes only getName, isEquivalentTo and equals, which lets a search also match the field-name
 * spelling or the id declaration. Elements in the HARMONYOS namespace report themselves as not
 * writable.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.ResourceWrapperBase;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stands for a resource, such as $string:app_name, in find usages and rename: every reference to
 * the resource, whether a "$string:app_name" value, the declaring name or a ResourceTable field,
 * resolves to or leads to this element. Two more forms search the other spellings of the same
 * resource: the ResourceTable field name "String_app_name", and an id declared by "$+id:name".
 */
public class ResourceReferencePsiElement extends FakePsiElement {
    /**
     * The element the search or rename started from.
     */
    public static final Key<PsiElement> RESOURCE_CONTEXT_ELEMENT = Key.create("RESOURCE_CONTEXT_ELEMENT");

    /**
     * The scope that usages of the resource can lie in.
     */
    public static final Key<SearchScope> RESOURCE_CONTEXT_SCOPE = Key.create("RESOURCE_CONTEXT_SCOPE");

    /**
     * RESOURCE is what the public constructor gives; the other two forms are made only by the
     * with... factories.
     */
    private enum Form {
        RESOURCE, PREFIX_NAME, ID_DEFINITION
    }

    @NotNull
    private final ResourceReference myResourceReference;

    @NotNull
    private final PsiManager myPsiManager;

    /**
     * Also returned by getParent; for ID_DEFINITION it takes part in equals and isEquivalentTo by
     * identity.
     */
    @NotNull
    private final PsiElement myOriginElement;

    /**
     * hashCode includes the form, so copies of one resource in different forms are unequal and
     * usually hash apart.
     */
    @NotNull
    private final Form myForm;

    public ResourceReferencePsiElement(@NotNull ResourceReference resourceReference, @NotNull PsiManager psiManager,
        @NotNull PsiElement originElement) {
        this(resourceReference, psiManager, originElement, Form.RESOURCE);
    }

    private ResourceReferencePsiElement(@NotNull ResourceReference resourceReference, @NotNull PsiManager psiManager,
        @NotNull PsiElement originElement, @NotNull Form form) {
        myResourceReference = resourceReference;
        myPsiManager = psiManager;
        myOriginElement = originElement;
        myForm = form;
    }

    /**
     * The resource an element stands for: itself for a resource element; the resource a reference
     * of the element resolves to; the resource of a ResourceTable field, of an id declaration or
     * of a resource file. Null for anything else.
     */
    @Nullable
    public static ResourceReferencePsiElement create(@Nullable PsiElement element) {
        // The order of checks matters: known element kinds are handled before the general
        // reference loop, and a kind that matches returns its own result (even null) without
        // trying references.
        if (element == null) {
            return null;
        }
        if (element instanceof ResourceReferencePsiElement) {
            return (ResourceReferencePsiElement) element;
        }
        if (element instanceof ResourceWrapperBase) {
            // Unwraps recursively, so a wrapper around a field or attribute value is handled as
            // that inner element.
            return create(((ResourceWrapperBase) element).getWrappedElement());
        }
        if (element instanceof ResourceTableLightField) {
            return fromField((ResourceTableLightField) element);
        }
        if (element instanceof XmlAttributeValue
            && ((XmlAttributeValue) element).getValue().startsWith(HarmonyConstants.NEW_ID_PREFIX)) {
            // Example: a value made of the prefix followed by "title.main" gives the ID name
            // "title_main"; dots become underscores.
            String name = ((XmlAttributeValue) element).getValue()
                .substring(HarmonyConstants.NEW_ID_PREFIX.length()).replace('.', '_');
            return create(element, ResourceType.ID, name);
        }
        // Directories are excluded; a file outside a resource subfolder returns null here instead
        // of falling through to the reference loop.
        if (element instanceof PsiFileSystemItem && !(element instanceof PsiDirectory)) {
            return fromFile((PsiFileSystemItem) element);
        }
        // Only poly-variant references are tried; the first resolve result that is already a
        // resource element wins, so the order of getReferences decides among several.
        for (PsiReference reference : element.getReferences()) {
            if (!(reference instanceof PsiPolyVariantReference)) {
                continue;
            }
            for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
                if (result.getElement() instanceof ResourceReferencePsiElement) {
                    return (ResourceReferencePsiElement) result.getElement();
                }
            }
        }
        return null;
    }

    @Nullable
    private static ResourceReferencePsiElement fromField(@NotNull ResourceTableLightField field) {
        ResourceType type = field.getResourceType();
        String name = field.getOriginalResourceName();
        PsiClass table = field.getContainingClass();
        // Only the two ResourceTable class kinds supply a package; a field in any other class
        // gives null.
        String packageName = table instanceof ResourceTableLightClass
            ? ((ResourceTableLightClass) table).getResourcesSource().getPackageName()
            : table instanceof LibraryResourceTableLightClass ? ((LibraryResourceTableLightClass) table).getResourcesSource().packageName
            : null;
        if (type == null || name == null || packageName == null) {
            return null;
        }
        ResourceReference reference = new ResourceReference(ResourceNamespace.fromPackageName(packageName), type, name);
        return new ResourceReferencePsiElement(reference, field.getManager(), field);
    }

    @Nullable
    private static ResourceReferencePsiElement fromFile(@NotNull PsiFileSystemItem file) {
        PsiElement parent = file.getParent();
        if (!(parent instanceof PsiDirectory) || !HosResourceUtil.isResourceSubdirectory((PsiDirectory) parent, null)) {
            return null;
        }
        ResourceFolderType folderType = ResourceFolderType.getFolderType(((PsiDirectory) parent).getName());
        // Files in an element folder declare value resources rather than being one, so they give
        // null. For other folders the type comes from the folder, and the name is the file name
        // without its extension, e.g. app_icon.png gives app_icon.
        if (folderType == null || folderType == ResourceFolderType.ELEMENT) {
            return null;
        }
        return create(file, FolderTypeRelationship.getNonIdRelatedResourceType(folderType),
            StringUtil.trimExtensions(file.getName()));
    }

    @Nullable
    private static ResourceReferencePsiElement create(@NotNull PsiElement origin, @NotNull ResourceType type,
        @NotNull String name) {
        Module module = ModuleUtilCore.findModuleForPsiElement(origin);
        String packageName = module == null ? null
            : HarmonyProjectService.getInstance(module.getProject()).getModulePackageName(module);
        // Null when the element is in no module, the module has no package name, or the name is
        // empty, e.g. an attribute value that is exactly the id prefix.
        if (packageName == null || name.isEmpty()) {
            return null;
        }
        ResourceReference reference = new ResourceReference(ResourceNamespace.fromPackageName(packageName), type, name);
        return new ResourceReferencePsiElement(reference, origin.getManager(), origin);
    }

    /**
     * The same resource, found through its ResourceTable field name, such as "String_app_name".
     */
    @NotNull
    public static ResourceReferencePsiElement withPrefixNameElement(@NotNull ResourceReferencePsiElement element) {
        // Shares the reference and origin with the given element; only the form differs, so the
        // result is not equal to it.
        return new ResourceReferencePsiElement(element.myResourceReference, element.myPsiManager,
            element.myOriginElement, Form.PREFIX_NAME);
    }

    /**
     * The id declared by the element's origin, an attribute value such as "$+id:title", found
     * through the references to that declaration.
     */
    @NotNull
    public static ResourceReferencePsiElement withIdDefinitionElement(@NotNull ResourceReferencePsiElement element) {
        return new ResourceReferencePsiElement(element.myResourceReference, element.myPsiManager,
            element.myOriginElement, Form.ID_DEFINITION);
    }

    /**
     * This element when the resource belongs to the project, so that it can be renamed; null for
     * a system resource.
     */
    @Nullable
    public ResourceReferencePsiElement toWritableResourceReferencePsiElement() {
        // Returns this same instance rather than a copy, so isWritable is simply whether this is
        // non-null.
        return ResourceNamespace.HARMONYOS.equals(myResourceReference.getNamespace()) ? null : this;
    }

    @NotNull
    public ResourceReference getResourceReference() {
        return myResourceReference;
    }

    @NotNull
    public PsiElement getOriginElement() {
        return myOriginElement;
    }

    @NotNull
    @Override
    public PsiManager getManager() {
        return myPsiManager;
    }

    @Override
    public PsiElement getParent() {
        return myOriginElement;
    }

    /**
     * The name a reference spells: "app_name", or "String_app_name" for the field name form.
     */
    @Override
    public String getName() {
        if (myForm == Form.PREFIX_NAME) {
            // Relies on the type's display name being the field prefix, so STRING with app_name
            // spells the field name.
            return myResourceReference.getType().getDisplayName() + '_' + myResourceReference.getName();
        }
        return myResourceReference.getName();
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        return this;
    }

    @Override
    public boolean isWritable() {
        return toWritableResourceReferencePsiElement() != null;
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        if (equals(another)) {
            return true;
        }
        // PREFIX_NAME matches any ResourceTable field with the same type and original name,
        // whatever its class or namespace; ID_DEFINITION matches the origin, or a wrapper around
        // it, by identity; RESOURCE matches only equal elements.
        switch (myForm) {
            case PREFIX_NAME:
                if (!(another instanceof ResourceTableLightField)) {
                    return false;
                }
                ResourceTableLightField field = (ResourceTableLightField) another;
                return field.getResourceType() == myResourceReference.getType()
                    && myResourceReference.getName().equals(field.getOriginalResourceName());
            case ID_DEFINITION:
                return another == myOriginElement
                    || another instanceof ResourceWrapperBase && ((ResourceWrapperBase) another).getWrappedElement() == myOriginElement;
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceReferencePsiElement)) {
            return false;
        }
        ResourceReferencePsiElement that = (ResourceReferencePsiElement) other;
        // The origin counts only for ID_DEFINITION, so two RESOURCE elements reached from
        // different origins are equal. Leaving the origin out of hashCode stays consistent,
        // because equal elements always share the reference and the form.
        return myForm == that.myForm && myResourceReference.equals(that.myResourceReference)
            && (myForm != Form.ID_DEFINITION || myOriginElement == that.myOriginElement);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myResourceReference, myForm);
    }

    @Override
    public String toString() {
        return "ResourceReferencePsiElement(" + myForm + ", " + myResourceReference + ")";
    }
}
