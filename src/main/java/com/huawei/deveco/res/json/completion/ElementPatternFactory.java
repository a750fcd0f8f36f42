/*
 * Builds IntelliJ PSI patterns that pick out particular string values in config.json and in
 * resource element files. Each public method gives its target as a path of keys from the top
 * object and passes it to element. element wraps a JsonStringLiteral pattern in a condition: the
 * file must be of the right FileKind, and matches must rebuild the same path by walking up the
 * tree. The forReference flag, fixed at construction, decides whether the literal or its child
 * token is matched, so one instance serves either references or completion. Methods that return
 * lists bundle several paths that share one handling.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Patterns for the string values of config.json and of element files, each found by its path of
 * keys from the top object; "[]" in a path stands for any element of an array. For references the
 * patterns match the string literal itself, for completion the token inside it.
 */
public final class ElementPatternFactory {
    /**
     * Marks one array level; matches adds it for each JsonArray passed on the way up, so a path
     * needs one "[]" per array it crosses.
     */
    private static final String ANY_ELEMENT = "[]";

    private static final String LABEL = "label";

    private static final String DESCRIPTION = "description";

    private static final String ICON = "icon";

    private static final String PARENT = "parent";

    /**
     * Fixed per instance, so every pattern from one factory is in the same mode.
     */
    private final boolean forReference;

    /**
     * @param forReference true to match string literals, false to match the token inside one
     */
    public ElementPatternFactory(boolean forReference) {
        this.forReference = forReference;
    }

    /**
     * The "value" of an item in an element file, such as {"string":[{"name":"a","value":"$string:b"}]}.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceValuePattern() {
        // "*" as the first key matches any type name, as in string/[]/value; since lengths must
        // match exactly, literals nested inside a value array, as in intarray, do not match this
        // pattern.
        return element(FileKind.ELEMENT, "*", ANY_ELEMENT, HarmonyConstants.ATTR_VALUE);
    }

    /**
     * An entry of the value array of an intarray item.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createIntArrayValuePattern() {
        // Path intarray/[]/value/[]: only quoted entries of the array match, because bare numbers
        // are not string literals.
        return element(FileKind.ELEMENT, ResourceType.INTARRAY.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_VALUE, ANY_ELEMENT);
    }

    /**
     * The "value" of an entry of the value array of a strarray item.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createStringArrayValuePattern() {
        // strarray entries are objects, so the path goes one level further to each entry's
        // "value".
        return element(FileKind.ELEMENT, ResourceType.STRARRAY.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_VALUE,
            ANY_ELEMENT, HarmonyConstants.ATTR_VALUE);
    }

    /**
     * The "value" of an attribute of a theme item.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createValueOfThemePattern() {
        // Same shape as strarray: theme/[]/value/[]/value.
        return element(FileKind.ELEMENT, ResourceType.THEME.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_VALUE,
            ANY_ELEMENT, HarmonyConstants.ATTR_VALUE);
    }

    /**
     * The "name" of an item in an element file.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceNamePattern() {
        // Matches the "name" of an item of any type.
        return element(FileKind.ELEMENT, "*", ANY_ELEMENT, HarmonyConstants.ATTR_NAME);
    }

    /**
     * The "name" of a plural item.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createPluralNameCapture() {
        return element(FileKind.ELEMENT, ResourceType.PLURALS.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_NAME);
    }

    /**
     * The "name" and "parent" of a pattern item.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createPatternNameParentCapture() {
        // Two patterns, one for the item's "name" and one for its "parent".
        return Arrays.asList(
            element(FileKind.ELEMENT, ResourceType.PATTERN.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_NAME),
            element(FileKind.ELEMENT, ResourceType.PATTERN.getName(), ANY_ELEMENT, PARENT));
    }

    /**
     * The "name" and "parent" of a theme item.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createThemeNameParentCapture() {
        return Arrays.asList(
            element(FileKind.ELEMENT, ResourceType.THEME.getName(), ANY_ELEMENT, HarmonyConstants.ATTR_NAME),
            element(FileKind.ELEMENT, ResourceType.THEME.getName(), ANY_ELEMENT, PARENT));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAppVendorOfConfigJsonCapture() {
        // Path app/vendor.
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_APP, "vendor");
    }

    /**
     * The label and description of the module.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createModuleOfConfigJsonCapture() {
        // Paths module/label and module/description.
        return Arrays.asList(
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, LABEL),
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, DESCRIPTION));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesIconOfConfigJsonCapture() {
        // Path module/abilities/[]/icon.
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_ABILITIES,
            ANY_ELEMENT, ICON);
    }

    /**
     * The label and description of the abilities.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createAbilitiesStringOfConfigJsonCaptures() {
        return Arrays.asList(
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_ABILITIES,
                ANY_ELEMENT, LABEL),
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_ABILITIES,
                ANY_ELEMENT, DESCRIPTION));
    }

    /**
     * The label and icon of the shortcuts.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createShortcutsCapture() {
        return Arrays.asList(
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_SHORTCUTS,
                ANY_ELEMENT, LABEL),
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_SHORTCUTS,
                ANY_ELEMENT, ICON));
    }

    /**
     * The label and description of the permissions the module defines.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionsOfConfigJsonCapture() {
        return Arrays.asList(
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_DEF_PERMISSIONS,
                ANY_ELEMENT, LABEL),
            element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_DEF_PERMISSIONS,
                ANY_ELEMENT, DESCRIPTION));
    }

    /**
     * The label, description and icon of the permission groups the module defines.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionGroupsOfConfigJsonCapture() {
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        // Three patterns on one path that differ only in the last key.
        for (String key : new String[] {LABEL, DESCRIPTION, ICON}) {
            captures.add(element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE,
                HarmonyConstants.CONFIG_ATTR_DEF_PERMISSIONS_GROUPS, ANY_ELEMENT, key));
        }
        return captures;
    }

    /**
     * The descriptions of the parameters and results, and the values and extras of the customize
     * data, of the module's and the abilities' meta data.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createMetaDataOfConfigJsonCapture() {
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        // Each row pairs an array under "metaData" with the key read from that array's entries.
        String[][] entries = {
            {HarmonyConstants.CONFIG_ATTR_PARAMETERS, DESCRIPTION},
            {HarmonyConstants.CONFIG_ATTR_RESULTS, DESCRIPTION},
            {HarmonyConstants.CONFIG_ATTR_CUSTOMIZE_DATA, HarmonyConstants.ATTR_VALUE},
            {HarmonyConstants.CONFIG_ATTR_CUSTOMIZE_DATA, HarmonyConstants.CONFIG_ATTR_EXTRA}
        };
        for (String[] entry : entries) {
            // Module-level meta data, such as module/metaData/parameters/[]/description.
            captures.add(element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE,
                HarmonyConstants.CONFIG_ATTR_META_DATA, entry[0], ANY_ELEMENT, entry[1]));
            // The same entry under each ability, such as
            // module/abilities/[]/metaData/parameters/[]/description; four rows therefore give
            // eight patterns.
            captures.add(element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE,
                HarmonyConstants.CONFIG_ATTR_ABILITIES, ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_META_DATA, entry[0],
                ANY_ELEMENT, entry[1]));
        }
        return captures;
    }

    public PsiElementPattern.Capture<? extends PsiElement> createModuleNameOfConfigJsonCapture() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_NAME);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createModulePackageOfConfigJsonCapture() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_PACKAGE);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesNameOfConfigJsonCaptures() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_ABILITIES,
            ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_NAME);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesTargetAbilityOfConfigJsonCaptures() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_ABILITIES,
            ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_TARGET_ABILITY);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createTargetClassOfShortcutsIntentsCapture() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_SHORTCUTS,
            ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_INTENTS, ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_TARGET_CLASS);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createTargetBundleOfShortcutsIntentsCapture() {
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_SHORTCUTS,
            ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_INTENTS, ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_TARGET_BUNDLE);
    }

    /**
     * An entry of the "ability" array of a requested permission's "usedScene".
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilityOfReqPermissionsUsedSceneCapture() {
        // Path module/reqPermissions/[]/usedScene/ability/[]: each string in the "ability" array.
        return element(FileKind.CONFIG, HarmonyConstants.CONFIG_ATTR_MODULE, HarmonyConstants.CONFIG_ATTR_REQPERMISSIONS,
            ANY_ELEMENT, HarmonyConstants.CONFIG_ATTR_USED_SCENE, HarmonyConstants.CONFIG_ATTR_ABILITY, ANY_ELEMENT);
    }

    private PsiElementPattern.Capture<? extends PsiElement> element(@NotNull FileKind kind, @NotNull String... path) {
        // The condition's name carries the joined path, such as "jsonPath
        // module/abilities/[]/icon", which shows when the pattern is printed.
        PsiElementPattern.Capture<JsonStringLiteral> literal = PlatformPatterns.psiElement(JsonStringLiteral.class)
            .with(new PatternCondition<JsonStringLiteral>("jsonPath " + String.join("/", path)) {
                @Override
                public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
                    PsiFile file = literal.getContainingFile();
                    // getOriginalFile makes a completion copy of the file be judged by the real
                    // file.
                    return file != null && kind.accepts(file.getOriginalFile()) && matches(literal, path);
                }
            });
        // During completion the element at the caret is the token inside the literal, so that mode
        // matches any element whose parent is a matching literal.
        return forReference ? literal : PlatformPatterns.psiElement().withParent(literal);
    }

    /**
     * Whether the literal's path of keys from the top object is the given one; "*" matches any key.
     */
    private static boolean matches(@NotNull JsonStringLiteral literal, @NotNull String[] path) {
        List<String> actual = new ArrayList<>();
        PsiElement child = literal;
        // Climbs from the literal up to the file, collecting keys innermost first.
        for (PsiElement parent = literal.getParent(); parent != null && !(parent instanceof PsiFile);
            child = parent, parent = parent.getParent()) {
            if (parent instanceof JsonProperty) {
                // Every property on the way must hold the path in its value; a literal used as a
                // key, such as "label" in {"label":"x"}, is rejected here.
                if (((JsonProperty) parent).getValue() != child) {
                    return false;
                }
                actual.add(((JsonProperty) parent).getName());
            } else if (parent instanceof JsonArray) {
                // Arrays add "[]"; objects and other nodes add nothing.
                actual.add(ANY_ELEMENT);
            }
        }
        // Reversing gives the top-down order of the given path.
        Collections.reverse(actual);
        // The lengths must be equal, so "*" stands for exactly one level, never several.
        if (actual.size() != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            // For {"module":{"abilities":[{"icon":"$media:icon"}]}} the icon literal collects
            // module/abilities/[]/icon and matches the abilities icon pattern.
            if (!"*".equals(path[i]) && !path[i].equals(actual.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides which files a pattern applies to, before any path is checked.
     */
    private enum FileKind {
        CONFIG {
            @Override
            boolean accepts(@NotNull PsiFile file) {
                return HosResourceUtil.isValidConfigJson(file);
            }
        },
        ELEMENT {
            @Override
            boolean accepts(@NotNull PsiFile file) {
                // A file counts as an element file when getResourceTypeFromElementFile returns
                // something non-empty for it.
                return !HosResourceUtil.getResourceTypeFromElementFile(file).isEmpty();
            }
        };

        abstract boolean accepts(@NotNull PsiFile file);
    }
}
