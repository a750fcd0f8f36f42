/*
 * Builds an in-memory ResourceTable class for a module's resources, so Java code can resolve its
 * fields without a source file. The constructor sets up two cached values. One asks the module's
 * repository for its resource types; the other turns each type's resource names into int fields
 * with generated ids. The field cache reads the type cache first. Both are dropped when the
 * repository's modification count changes or when dumb mode starts or ends. A small Java file
 * created in the constructor carries the package name and serves as the containing file.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.huawei.deveco.res.rsi.source.ModuleResourcesSource;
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

public class ResourceTableLightClass extends LightClassBase {
    private static final Logger LOG = Logger.getInstance(ResourceTableLightClass.class);

    @NotNull
    protected final PsiJavaFile myFile;
    @Nullable
    private final String packageName;
    /**
     * Kept so the repository is fetched through it on each use instead of being held directly by
     * the caches.
     */
    private final ModuleResourcesSource mySource;

    @NotNull
    private final CachedValue<Set<ResourceType>> myResourceTypeCache;
    @NotNull
    private final CachedValue<PsiField[]> myResourceItemCache;

    public ResourceTableLightClass(@NotNull PsiManager psiManager, @NotNull ModuleResourcesSource resourcesSource) {
        super(psiManager);
        packageName = resourcesSource.getPackageName();
        mySource = resourcesSource;
        final Project project = getProject();
        myResourceTypeCache = CachedValuesManager.getManager(project).createCachedValue(
                () -> {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Recomputing resource type of " + getClass());
                    }
                    Set<ResourceType> resourceTypes = doGetResourceTypes();
                    ModificationTracker dependencies = getResourceDependencies();
                    // Throws a VerifyException if the tracker is the repository object itself; the
                    // tracker from getResourceDependencies is a lambda that reads the count
                    // through mySource, so it passes this check.
                    Verify.verify(!(dependencies instanceof ResourceRepository),
                            "Resource rrm leaked in a CachedValue.");

                    // The types stay cached until either the repository's modification count or
                    // the dumb mode tracker changes.
                    return CachedValueProvider.Result.create(resourceTypes, dependencies,
                            DumbService.getInstance(project).getModificationTracker());
                });


        myResourceItemCache = CachedValuesManager.getManager(project).createCachedValue(
                () -> {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Recomputing fields for " + this);
                    }

                    ModificationTracker dependencies = getResourceDependencies();
                    Verify.verify(!(dependencies instanceof ResourceRepository),
                            "Resource rrm leaked in a CachedValue.");

                    // doGetFields reads myResourceTypeCache, so a field recompute also refreshes
                    // the types first if they are stale.
                    return CachedValueProvider.Result.create(doGetFields(), dependencies,
                            DumbService.getInstance(project).getModificationTracker());
                }
        );
        PsiFileFactory factory = PsiFileFactory.getInstance(project);
        // The file text is only a comment; the file exists so getContainingFile can return a Java
        // file whose package matches packageName.
        myFile = (PsiJavaFile) factory.createFileFromText("ResourceTable.java",
                JavaFileType.INSTANCE,
                "// This class is generated on-the-fly by the IDE.");
        myFile.setPackageName(packageName);
    }

    /**
     * Turns each entry of type and name set into int fields, giving each field its id both as
     * constant value and as initializer expression text.
     */
    @NotNull
    protected static PsiField[] buildResourceFields(@NotNull ListMultimap<ResourceType, Set<String>> resourceTypeSetListMultimap,
                                                    @NotNull PsiClass context) {
        List<PsiField> results = new ArrayList<>();
        for (Map.Entry<ResourceType, Set<String>> pair : resourceTypeSetListMultimap.entries()) {
            final PsiElementFactory factory = JavaPsiFacade.getElementFactory(context.getProject());
            // Each entry's ids start at the type's ordinal times 10,000,000 and go up by one per
            // name in set order, e.g. ordinal 3 with names a and b gives 30000000 and 30000001.
            int idIterator = pair.getKey().ordinal() * 10000000;
            for (String fieldName : pair.getValue()) {
                final int id = idIterator++;
                ResourceTableLightField field = new ResourceTableLightField(fieldName, context, PsiType.INT, id);
                field.setInitializer(factory.createExpressionFromText(Integer.toString(id), field));
                results.add(field);
            }
        }
        return results.toArray(new PsiField[0]);
    }


    /******************* PsiClass implementation ****************************/
    @Override
    @Nullable
    public String getQualifiedName() {
        // Package plus the fixed simple name, e.g. package com.example gives
        // com.example.ResourceTable.
        return packageName + "." + "ResourceTable";
    }

    @NotNull
    @Override
    public PsiField[] getFields() {
        return myResourceItemCache.getValue();
    }

    @NotNull
    @Override
    public PsiField[] getAllFields() {
        // No superclass fields are added, so this returns the same cached array as getFields.
        return getFields();
    }


    /*********************** PsiElement implementation ************************/
    @NotNull
    @Override
    public final PsiFile getContainingFile() {
        return myFile;
    }

    /******************* end of PsiElement implementation ****************************/


    /******************** PsiNamedElement implementation **********************************/
    @Override
    public String getName() {
        return "ResourceTable";
    }

    /******************** end of PsiNamedElement implementation **********************************/

    @NotNull
    public ModuleResourcesSource getResourcesSource() {
        return mySource;
    }

    @NotNull
    private Set<ResourceType> doGetResourceTypes() {
        // During dumb mode no types are reported. This empty result stays cached until the
        // repository's modification count changes or dumb mode starts or ends.
        if (DumbService.isDumb(getProject())) {
            LOG.debug("RESOURCE_TABLE_CLASS_AUGMENT: empty because of dumb mode");
            return Collections.emptySet();
        }
        // Outside dumb mode the set comes straight from the repository without copying here.
        final Set<ResourceType> result = mySource.getResourceRepository().getResourceTypes();
        LOG.debug(String.format(Locale.ENGLISH, "RESOURCE_TABLE_AUGMENT: %d, resource type added", result.size()));
        return result;
    }

    @NotNull
    private PsiField[] doGetFields() {
        // Because the type set is empty during dumb mode, the field array is empty then too.
        final Set<ResourceType> resourceTypes = myResourceTypeCache.getValue();
        ListMultimap<ResourceType, Set<String>> allFields = ArrayListMultimap.create();

        final ResourceRepository repository = mySource.getResourceRepository();
        for (ResourceType type : resourceTypes) {
            final ListMultimap<String, HosResourceItem> map = repository.getResources(type);
            // Only the distinct names of each type's items are kept, so several items sharing one
            // name give a single field.
            allFields.put(type, map.keySet());
        }

        return buildResourceFields(allFields, this);
    }

    /****************** Resource modification detector ***********************************/

    @NotNull
    private ModificationTracker getResourceDependencies() {
        // Reads the count on every check, so the tracker follows whatever repository mySource
        // returns at that moment.
        return () -> mySource.getResourceRepository().getModificationCount();
    }

}
