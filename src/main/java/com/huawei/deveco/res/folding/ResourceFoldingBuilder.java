/*
 * Folds resource references such as "$string:..." in XML attribute values and JSON string
 * literals, showing the resolved resource text in their place. buildFoldRegions walks the file
 * with a recursive visitor. Each value whose unquoted text starts with one of the five prefixes
 * becomes a PresentResource carrying a FoldingDescriptor, provided the element's module has an app
 * resource repository holding that resource type. getPlaceholderText runs the same prefix match
 * again on the folded element and asks the PresentResource for its resolved string, falling back
 * to the element's raw text. A single HosFoldingSettings flag both gates region building and
 * decides whether regions start collapsed.
 */
package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.impl.JsonRecursiveElementVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Displays the string resource for a resource folding
 *
 */
public class ResourceFoldingBuilder extends FoldingBuilderEx {
    /**
     * Each prefix is matched with startsWith against the element text after all double quotes are
     * stripped; the five prefixes never overlap, so their order in the matcher only affects speed.
     */
    private static final String BOOLEAN_PREFIX = "$boolean";    // NON-NLS
    private static final String FLOAT_PREFIX = "$float";        // NON-NLS
    private static final String INTEGER_PREFIX = "$integer";    // NON-NLS
    private static final String STRING_PREFIX = "$string";      // NON-NLS
    private static final String COLOR_PREFIX = "$color";        // NON-NLS
    /**
     * Read once when the class loads; in unit-test mode, quick passes still build regions so tests
     * get folds without a full pass.
     */
    private static final boolean UNIT_TEST_MODE = ApplicationManager.getApplication().isUnitTestMode();

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement psiElement, @NotNull Document document, boolean quick) {
        // Java files pass this check, but neither visitor branch below handles them, so they end
        // with an empty array. Quick passes outside unit-test mode and a disabled setting return
        // no regions at all.
        if (!(psiElement instanceof PsiJavaFile || psiElement instanceof XmlFile || psiElement instanceof JsonFile)
                || (quick && !UNIT_TEST_MODE) || !isFoldingEnabled()) {
            return FoldingDescriptor.EMPTY;
        }

        List<FoldingDescriptor> result = new ArrayList<>();
        if (psiElement instanceof XmlFile) {
            XmlFile xmlFile = (XmlFile) psiElement;
            xmlFile.accept(new XmlRecursiveElementVisitor() {
                @Override
                public void visitXmlAttributeValue(XmlAttributeValue xmlAttributeValue) {
                    // Every attribute value is tried; a value without a known prefix, or whose
                    // type is absent from the repository, yields NONE and adds nothing.
                    PresentResource presentResource = findXmlJsonValueReference(xmlAttributeValue);
                    if (presentResource != PresentResource.NONE) {
                        final FoldingDescriptor descriptor = presentResource.getDescriptor();
                        if (descriptor != null) {
                            result.add(descriptor);
                        }
                    }
                    // Calling super keeps the recursive visitor descending into the value's
                    // children.
                    super.visitXmlAttributeValue(xmlAttributeValue);
                }
            });
        } else if (psiElement instanceof JsonFile) {
            JsonFile jsonFile = (JsonFile) psiElement;
            jsonFile.accept(new JsonRecursiveElementVisitor() {
                @Override
                public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                    PresentResource presentResource = findXmlJsonValueReference(jsonStringLiteral);
                    if (presentResource != PresentResource.NONE) {
                        final FoldingDescriptor descriptor = presentResource.getDescriptor();
                        if (descriptor != null) {
                            result.add(descriptor);
                        }
                    }
                    // Calling super keeps the recursive JSON visitor walking nested elements.
                    super.visitStringLiteral(jsonStringLiteral);
                }
            });
        }
        // EMPTY serves as the typed template array, so an empty result returns a zero-length
        // array.
        return result.toArray(FoldingDescriptor.EMPTY);
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        // Regions start collapsed only while the same setting that allows building them is on.
        return isFoldingEnabled();
    }

    @Nullable
    @Override
    public String getPlaceholderText(@NotNull ASTNode node) {
        // If the node has no PSI counterpart, its own text is shown, so the fold displays the
        // original reference.
        final PsiElement element = SourceTreeToPsiMap.treeElementToPsi(node);
        if (element == null) {
            return node.getText();
        }
        PresentResource presentResource = getResolvedString(element);
        if (presentResource != PresentResource.NONE) {
            String foldTag = presentResource.getResolvedString();
            if (foldTag != null) {
                return foldTag;
            }
        }
        return element.getText();
    }

    /**
     * Static variant for callers that already hold a PsiElement; it applies the same fallback,
     * returning the element text when nothing resolves.
     */
    public static String getPlaceholderText(@NotNull PsiElement element) {
        PresentResource presentResource = getResolvedString(element);
        if (presentResource != PresentResource.NONE) {
            String foldTag = presentResource.getResolvedString();
            if (foldTag != null) {
                return foldTag;
            }
        }
        return element.getText();
    }

    @NotNull
    private static PresentResource getResolvedString(PsiElement element) {
        // Only XML attribute values and JSON string literals can resolve; any other element yields
        // NONE, and the placeholder falls back to its text.
        if (element instanceof XmlAttributeValue) {
            return findXmlJsonValueReference(element);
        } else if (element instanceof JsonStringLiteral) {
            return findXmlJsonValueReference(element);
        }
        return PresentResource.NONE;
    }

    /**
     * For example, "$string:app_name" loses its quotes, matches STRING_PREFIX, and becomes
     * "String_:app_name". The colon is then removed in createdPresentResource, giving
     * "String_app_name".
     */
    private static PresentResource findXmlJsonValueReference(PsiElement element) {
        // This removes every double quote, not only the surrounding pair, so an XML value text
        // "\"$color:red\"" becomes $color:red before prefix matching.
        String text = element.getText().replaceAll("\"", "");         // NON-NLS

        if (text.startsWith(BOOLEAN_PREFIX)) {
            String name = "Boolean_" + text.substring(BOOLEAN_PREFIX.length());
            return createdPresentResource(ResourceType.BOOLEAN, name, element);
        } else if (text.startsWith(FLOAT_PREFIX)) {
            String name = "Float_" + text.substring(FLOAT_PREFIX.length());
            return createdPresentResource(ResourceType.FLOAT, name, element);
        } else if (text.startsWith(INTEGER_PREFIX)) {
            String name = "Integer_" + text.substring(INTEGER_PREFIX.length());
            return createdPresentResource(ResourceType.INTEGER, name, element);
        } else if (text.startsWith(STRING_PREFIX)) {
            String name = "String_" + text.substring(STRING_PREFIX.length());
            return createdPresentResource(ResourceType.STRING, name, element);
        } else if (text.startsWith(COLOR_PREFIX)) {
            String name = "Color_" + text.substring(COLOR_PREFIX.length());
            return createdPresentResource(ResourceType.COLOR, name, element);
        }
        return PresentResource.NONE;
    }

    /**
     * Returns NONE when the element has no module repository, the repository holds no resources of
     * the type, or the element has no AST node. Only the presence of the type is checked here, not
     * of the named resource.
     */
    private static PresentResource createdPresentResource(@NotNull ResourceType type, @NotNull String name, @NotNull PsiElement foldElement) {
        LocalResourceRepository appResources = getAppResource(foldElement);
        if (appResources != null && appResources.hasResources(type)) {
            final ASTNode astNode = foldElement.getNode();
            if (astNode != null) {
                TextRange textRange = foldElement.getTextRange();
                // The fold depends on the element itself and, once it is built, on the
                // PresentResource.
                final Set<Object> dependencies = new HashSet<>();
                dependencies.add(foldElement);
                // The placeholder argument is null; the text shown comes from getPlaceholderText.
                final FoldingDescriptor descriptor = new FoldingDescriptor(astNode, textRange, null, dependencies);
                // Colons are removed from the name, turning "String_:app_name" into
                // "String_app_name".
                final PresentResource presentResource = new PresentResource(type, name.replace(":", ""), appResources, descriptor, foldElement);     // NON-NLS
                // Added only after construction, because the PresentResource needs the finished
                // descriptor first.
                dependencies.add(presentResource);
                return presentResource;
            }
        }
        return PresentResource.NONE;
    }

    private static LocalResourceRepository getAppResource(PsiElement foldElement) {
        // An element outside any module gives null, which createdPresentResource treats the same
        // as a repository without the type.
        final Module module = ModuleUtilCore.findModuleForPsiElement(foldElement);
        if (module == null) {
            return null;
        }
        return ResourceRepositoryManager.getAppResources(module);
    }

    private static boolean isFoldingEnabled() {
        // Read on every call, so toggling the setting takes effect on the next folding pass.
        return HosFoldingSettings.getInstance().isCollapseHarmonyReferences();
    }
}
