/*
 * Presents a HAR source resource repository as a light Java class named ResourceTable in the
 * repository's package, whose int fields are the repository's resource names. getFields reads a
 * cached field array, which is built from a second cached set of resource types. Both caches are
 * invalidated when the repository's modification count or the dumb-mode tracker changes. The class
 * lives in a synthetic in-memory ResourceTable.java file that carries the package name and is
 * returned as its containing file.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LibraryResourceTableLightClass extends LightClassBase {
    private static final Logger LOG = Logger.getInstance(ResourceTableLightClass.class);
    @NotNull
    protected final PsiJavaFile myFile;
    @Nullable
    private final String packageName;
    private final HarSourceResourceRepository mySource;
    @NotNull
    private final CachedValue<Set<ResourceType>> myResourceTypeCache;
    @NotNull
    private final CachedValue<PsiField[]> myResourceItemCache;

    public LibraryResourceTableLightClass(@NotNull PsiManager psiManager, @NotNull HarSourceResourceRepository resourcesSource) {
        super(psiManager);
        this.mySource = resourcesSource;
        this.packageName = this.mySource.packageName;
        Project project = this.getProject();
        this.myResourceTypeCache = CachedValuesManager.getManager(project).createCachedValue(() -> {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Recomputing resource type of " + this.getClass());
            }

            Set<ResourceType> resourceTypes = this.doGetResourceTypes();
            ModificationTracker dependencies = this.getResourceDependencies();
            // The check fails if the tracker is itself a ResourceRepository, so the cache holds
            // only the lambda that reads the modification count and not the repository object.
            Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.", new Object[0]);
            return CachedValueProvider.Result.create(resourceTypes, new Object[]{dependencies, DumbService.getInstance(project).getModificationTracker()});
        });
        this.myResourceItemCache = CachedValuesManager.getManager(project).createCachedValue(() -> {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Recomputing fields for " + this);
            }

            ModificationTracker dependencies = this.getResourceDependencies();
            Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.", new Object[0]);
            // Fields come from the type cache, so when the repository changes the types are
            // refreshed first and the fields are then rebuilt from them.
            return CachedValueProvider.Result.create(this.doGetFields(), new Object[]{dependencies, DumbService.getInstance(project).getModificationTracker()});
        });
        PsiFileFactory factory = PsiFileFactory.getInstance(project);
        // The file text is only a comment; the package is set afterwards from the repository's
        // package name.
        this.myFile = (PsiJavaFile)factory.createFileFromText("ResourceTable.java", JavaFileType.INSTANCE, "// This class is generated on-the-fly by the IDE.");
        this.myFile.setPackageName(this.packageName);
    }

    @NotNull
    protected static PsiField[] buildResourceFields(@NotNull ListMultimap<ResourceType, Set<String>> resourceTypeSetListMultimap, @NotNull PsiClass context) {
        List<PsiField> results = new ArrayList<>();

        // Each multimap entry starts counting at its type's ordinal times 10000000 and adds one
        // per name, for example ordinal 3 with names a and b gives 30000000 and 30000001. The
        // counter restarts for every entry, and names follow the set's iteration order.
        for (Map.Entry<ResourceType, Set<String>> pair : resourceTypeSetListMultimap.entries()) {
            PsiElementFactory factory = JavaPsiFacade.getElementFactory(context.getProject());
            // Each resource type gets its own id range.
            int idIterator = pair.getKey().ordinal() * 10000000;

            for (String fieldName : pair.getValue()) {
                int id = idIterator++;
                ResourceTableLightField field = new ResourceTableLightField(fieldName, context, PsiType.INT, id);
                // The initializer repeats the id as literal text, so the constant is visible in
                // the field's expression as well as through the id passed to the constructor.
                field.setInitializer(factory.createExpressionFromText(Integer.toString(id), field));
                results.add(field);
            }
        }

        return results.toArray(new PsiField[0]);
    }

    @Nullable
    public String getQualifiedName() {
        return this.packageName + "." + "ResourceTable";
    }

    @NotNull
    public PsiField[] getFields() {
        return this.myResourceItemCache.getValue();
    }

    @NotNull
    public PsiField[] getAllFields() {
        // Only this class's own fields are returned; nothing inherited is added.
        return this.getFields();
    }

    @NotNull
    public final PsiFile getContainingFile() {
        return this.myFile;
    }

    public String getName() {
        return "ResourceTable";
    }

    @NotNull
    public HarSourceResourceRepository getResourcesSource() {
        return this.mySource;
    }

    @NotNull
    private Set<ResourceType> doGetResourceTypes() {
        Set<ResourceType> result;
        // In dumb mode the class has no fields. That empty set is cached, depending on the
        // repository's modification count and the dumb mode tracker.
        if (DumbService.isDumb(this.getProject())) {
            LOG.debug("RESOURCE_TABLE_CLASS_AUGMENT: empty because of dumb mode");
            result = Collections.emptySet();
            return result;
        } else {
            // The repository's set is returned and cached as is, without copying.
            result = this.mySource.getAllResourceTypes();
            LOG.debug(String.format(Locale.ENGLISH, "RESOURCE_TABLE_AUGMENT: %d, resource type added", result.size()));
            return result;
        }
    }

    @NotNull
    private PsiField[] doGetFields() {
        // Reading the type cache here means a dumb-mode pass yields an empty type set and
        // therefore no fields.
        Set<ResourceType> resourceTypes = this.myResourceTypeCache.getValue();
        ListMultimap<ResourceType, Set<String>> allFields = ArrayListMultimap.create();

        // Each type is put exactly once, so in buildResourceFields every type's ids start at their
        // own base.
        for (ResourceType type : resourceTypes) {
            allFields.put(type, this.mySource.getOneTypeResources(type));
        }

        return buildResourceFields(allFields, this);
    }

    @NotNull
    private ModificationTracker getResourceDependencies() {
        // The lambda reads the count live on every check, so the caches compare their stored count
        // against the repository's current one.
        ModificationTracker tracker = () -> {
            return this.mySource.getModificationCount();
        };
        return tracker;
    }
}
