package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A resource reference that can be folded to the resource's value, such as "$string:app_name" to
 * "My App". The value is that of the base folder when there is one, else of the first folder.
 */
public class PresentResource {
    /**
     * Stands for a text that is no foldable reference.
     */
    public static final PresentResource NONE = new PresentResource(null, null, null, null, null);

    @Nullable
    private final ResourceType type;

    @Nullable
    private final String name;

    @Nullable
    private final LocalResourceRepository repository;

    @Nullable
    private final FoldingDescriptor descriptor;

    @Nullable
    private final PsiElement element;

    /**
     * @param type the resource's type
     * @param name the resource's display name, such as "String_app_name"
     * @param repository the repository to read the value from
     * @param descriptor the folding region
     * @param element the reference's element
     */
    public PresentResource(@Nullable ResourceType type, @Nullable String name, @Nullable LocalResourceRepository repository,
        @Nullable FoldingDescriptor descriptor, @Nullable PsiElement element) {
        this.type = type;
        this.name = name;
        this.repository = repository;
        this.descriptor = descriptor;
        this.element = element;
    }

    @Nullable
    public FoldingDescriptor getDescriptor() {
        return descriptor;
    }

    @Nullable
    public PsiElement getElement() {
        return element;
    }

    /**
     * The text to show folded: the value, in quotes for a string; null when the resource is gone.
     */
    @Nullable
    public String getResolvedString() {
        if (type == null || name == null || repository == null) {
            return null;
        }
        List<HosResourceItem> items = repository.getResources(type, name);
        if (items.isEmpty()) {
            return null;
        }
        HosResourceItem chosen = items.get(0);
        for (HosResourceItem item : items) {
            if (item.getConfiguration().isDefault()) {
                chosen = item;
                break;
            }
        }
        ResourceValue value = chosen.getResourceValue();
        String text = value == null ? null : value.getValue();
        if (text == null) {
            return null;
        }
        return type == ResourceType.STRING ? '"' + text + '"' : text;
    }
}
