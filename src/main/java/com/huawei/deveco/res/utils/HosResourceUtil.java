/*
 * Static helpers for resource files laid out under a "resources" tree. They classify PSI files and
 * directories by the names of their parent directories, order element resource files, and parse
 * "$...:..." reference strings. They also read values from JSON PSI, create new resource files
 * from file templates, and find the PSI element that declares a resource item. getDeclaringValue
 * dispatches to getIdDeclarationAttribute or getJsonProperty. Both of those resolve the item's
 * file through getItemPsiFile and then return the first matching element in its PSI tree.
 * createFileResource pairs a template chosen by getTemplateName with the properties built by
 * getProperties.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;

import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工具类
 */
public final class HosResourceUtil {
    /**
     * Property keys that getProperties fills and createFileResource passes to
     * FileTemplateUtil.createFromTemplate as template variables.
     */
    static final String ROOT_TAG_PROPERTY = "ROOT_TAG";
    static final String TAG_VALUE_PROPERTY = "TAG_VALUE";
    private HosResourceUtil() {
    }

    /**
     * compare element file
     *
     * @param file1 file1
     * @param file2 file2
     * @return int
     */
    public static int compareElementResourceFiles(VirtualFile file1, VirtualFile file2) {
        // Reference equality also covers the case where both arguments are null, which returns 0.
        if (file1 == file2) {
            return 0;
        }
        if (file1 == null || file2 == null) {
            // A non-null file sorts before a null one: a non-null file1 gives -1, and a null file1
            // gives 1.
            return file1 != null ? -1 : 1;
        }
        return compareElementResourceFilesInternal(file1, file2);
    }

    /**
     * the file is in the resource subdirectory
     *
     * @param psiFile psiFile
     * @param resourceFolderType resourceFolderType
     * @return boolean
     */
    public static boolean isInResourceSubdirectory(@NotNull PsiFile psiFile, @Nullable String resourceFolderType) {
        // A non-physical copy of a file may have no containing directory, so the check walks up
        // from the original file instead.
        psiFile = psiFile.getOriginalFile();
        PsiDirectory dir = psiFile.getContainingDirectory();
        return dir != null && isResourceSubdirectory(dir, resourceFolderType);
    }

    /**
     * True only for a JsonFile named config.json whose directory is "main" and whose grandparent
     * directory is "src", as in src/main/config.json.
     */
    public static boolean isValidConfigJson(@NotNull PsiFile psiFile) {
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }
        // 文件名称需为config.json
        String fileName = psiFile.getName();
        if (!StringUtil.equals(fileName, "config.json")) {
            return false;
        }
        // 上层目录需为main
        psiFile = psiFile.getOriginalFile();
        PsiDirectory directory = psiFile.getContainingDirectory();
        if (directory == null) {
            return false;
        }
        String dirName = directory.getName();
        if (!StringUtil.equals("main", dirName)) {
            return false;
        }
        PsiDirectory parentDir = directory.getParent();
        if (parentDir == null) {
            return false;
        }
        String parentDirName = parentDir.getName();
        return StringUtil.equals("src", parentDirName);
    }

    /**
     * Matches a directory two levels under a directory named "resources", such as
     * resources/base/element. A null resourceFolderType accepts any directory name at that level.
     */
    public static boolean isResourceSubdirectory(@NotNull PsiDirectory directory, @Nullable String resourceFolderType) {
        String dirName = directory.getName();
        if (resourceFolderType != null && !StringUtil.equals(dirName, resourceFolderType)) {
            return false;
        }
        PsiDirectory dir = directory.getParent();
        if (dir == null) {
            return false;
        }
        PsiDirectory parentDir = dir.getParent();
        if (parentDir == null) {
            return false;
        }
        return StringUtil.equals("resources", parentDir.getName());
    }

    /**
     * Matches a directory directly under "resources", such as resources/base, which is the level
     * where qualifier folders sit.
     */
    public static boolean isResourceQualifierdirectory(@NotNull PsiDirectory directory) {
        PsiDirectory parentDir = directory.getParent();
        if (parentDir == null) {
            return false;
        }
        return StringUtil.equals("resources", parentDir.getName());
    }

    /**
     * Orders JSON files before all other files. It then compares their qualifier folders:
     * unqualified before qualified, folders FolderProperty can parse before those it cannot, then
     * by folder name. The full path breaks any remaining tie.
     */
    private static int compareElementResourceFilesInternal(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
        boolean json1 = file1.getFileType() == JsonFileType.INSTANCE;
        boolean json2 = file2.getFileType() == JsonFileType.INSTANCE;
        if (json1 != json2) {
            return json1 ? -1 : 1;
        }

        // The grandparent is the qualifier folder: for resources/en-US/element/string.json it is
        // en-US.
        VirtualFile parent1 = file1.getParent().getParent();
        VirtualFile parent2 = file2.getParent().getParent();
        if (parent1 != null && parent2 != null && !parent1.equals(parent2)) {
            String name1 = parent1.getName();
            String name2 = parent2.getName();
            // qualifier folders contain '-'
            boolean qualifier1 = name1.indexOf('-') != -1;
            boolean qualifier2 = name2.indexOf('-') != -1;
            if (qualifier1 != qualifier2) {
                // A qualified file1 returns 1, so a folder without '-' (such as base) sorts before
                // a folder like en-US.
                return qualifier1 ? 1 : -1;
            }

            if (qualifier1) {
                FolderProperty config1 = FolderProperty.getConfigForFolder(name1);
                FolderProperty config2 = FolderProperty.getConfigForFolder(name2);
                if (config1 != null && config2 != null) {
                    // Both folder names parsed, so FolderProperty's own ordering decides.
                    return config1.compareTo(config2);
                }

                if (config1 != null) {
                    return -1;
                }

                if (config2 != null) {
                    return 1;
                }

                // Reached only when neither qualified name parses. Equal names fall through to the
                // path comparison.
                int delta = name1.compareTo(name2);
                if (delta != 0) {
                    return delta;
                }
            }
        }
        // Also reached when both files share a qualifier folder, when either grandparent is null,
        // or when the two files differ only in file type.
        return file1.getPath().compareTo(file2.getPath());
    }

    /**
     * For example "$+id:button" is a declaration, while "$id:button" is not.
     */
    public static boolean isIdDeclaration(@Nullable String attrValue) {
        return attrValue != null && attrValue.startsWith("$+id:");
    }

    /**
     * Needs a leading '$', a colon somewhere, and no trailing colon. "$string:app_name" passes;
     * "$string:" and "string:app_name" fail, and so do null and "".
     */
    public static boolean isValidReference(@Nullable String value) {
        if (!StringUtil.isEmpty(value) && value.startsWith("$") && !value.endsWith(":")) {
            int index = value.indexOf(":");
            return index != -1;
        } else {
            return false;
        }
    }

    // 是否为系统资源
    public static boolean isSystemdReference(String value) {
        // A system reference is any valid reference that begins with "$ohos:".
        return isValidReference(value) && value.startsWith("$ohos:");
    }

    // 获取json对象中特定key的值
    public static String getSiblingPropertyValue(@NotNull JsonProperty jsonProperty, String propertyKey) {
        // Looks up propertyKey in the object that holds jsonProperty and returns "" when it is
        // absent. The parent is cast to JsonObject, so the property is expected to sit directly
        // inside an object.
        PsiElement parentElement = jsonProperty.getParent();
        if (parentElement == null) {
            return "";
        }
        JsonProperty packageProperty = ((JsonObject) parentElement).findProperty(propertyKey);
        if (packageProperty == null || packageProperty.getValue() == null) {
            return "";
        }
        // Every double quote in the value text is removed, so the text "\"abc\"" yields abc. A
        // non-string value such as 100 is returned as its literal text.
        return packageProperty.getValue().getText().replace("\"", "");
    }

    // 根据config文件获取包名package
    public static String getPackageFromConfig(@NotNull PsiFile configFile) {
        // Expects exactly one top-level JSON object, then reads module.package.
        // {"module":{"package":"com.example"}} gives com.example; any other shape gives "".
        List<JsonObject> configObject = PsiTreeUtil.getChildrenOfTypeAsList(configFile, JsonObject.class);
        if (configObject.size() != 1) {
            return "";
        }
        JsonProperty moduleProperty = configObject.get(0).findProperty("module");
        if (moduleProperty == null || moduleProperty.getValue() == null) {
            return "";
        }
        JsonValue moduleValue = moduleProperty.getValue();
        if (!(moduleValue instanceof JsonObject)) {
            return "";
        }
        JsonProperty packageProperty = ((JsonObject) moduleValue).findProperty("package");
        if (packageProperty == null || packageProperty.getValue() == null) {
            return "";
        }
        return packageProperty.getValue().getText().replace("\"", "");
    }

    // 根据key获取json属性值（去掉双引号）
    public static String getJsonPropertyValue(@NotNull JsonObject jsonObject, @NotNull String propertyKey) {
        // Same quote stripping as getSiblingPropertyValue, but the object is given directly. A
        // missing key or value gives "".
        JsonProperty packageProperty = jsonObject.findProperty(propertyKey);
        if (packageProperty == null || packageProperty.getValue() == null) {
            return "";
        }
        return packageProperty.getValue().getText().replace("\"", "");
    }

    // 寻找某个元素的父对象中的第一个json obj
    public static JsonObject getJsonFirstObject(@NotNull PsiElement jsonElement) {
        // Returns the nearest enclosing JsonObject strictly above jsonElement, searching
        // recursively up the parents. It returns null once the root is passed with no object
        // found.
        PsiElement psiElement = jsonElement.getParent();
        if (psiElement == null) {
            return null;
        }
        if (psiElement instanceof JsonObject) {
            return (JsonObject) psiElement;
        } else {
            return getJsonFirstObject(psiElement);
        }
    }

    public static boolean isRelativeReference(@NotNull String name) {
        return name.startsWith(".");
    }

    /**
     * Searches all supertypes from getSupers depth-first and recursively. It stops at the first
     * supertype whose qualified name is ohos.aafwk.ability.Ability.
     */
    public static boolean isAbilityClass(@NotNull PsiClass classObject) {
        PsiClass[] superClasses = classObject.getSupers();
        if (superClasses.length == 0) {
            return false;
        }
        for (PsiClass psiclass : superClasses) {
            String className = psiclass.getQualifiedName();
            if ("ohos.aafwk.ability.Ability".equals(className)) {
                return true;
            }

            if (isAbilityClass(psiclass)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isResourceOfType(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        // The check reads PSI, so it runs inside a read action, which allows it to be called from
        // any thread.
        return ApplicationManager.getApplication().runReadAction(newResourceTypeVerifier(file, folderType));
    }

    @NotNull
    private static Computable<Boolean> newResourceTypeVerifier(@NotNull PsiFile file,
                                                               @NotNull ResourceFolderType folderType) {
        Computable<Boolean> computable = () -> {
            // verify current project is disposed or not
            if (file.getProject().isDisposed()) {
                return false;
            }
            // The folder type's name must equal the file's directory name, as in
            // resources/base/layout for LAYOUT.
            return isInResourceSubdirectory(file, folderType.getName());
        };
        return computable;
    }

    public static boolean isLayoutResourceFile(XmlFile file) {
        return isResourceOfType(file, ResourceFolderType.LAYOUT);
    }

    @NotNull
    public static String getFieldNameByResourceName(@NotNull String styleName) {
        // The scan only decides whether any replacement is needed. When one is, every '.', '-' and
        // ':' becomes '_', so "app.name-x" becomes "app_name_x". Otherwise the input is returned
        // as-is.
        int idx = 0;
        for (int length = styleName.length(); idx < length; ++idx) {
            char ch = styleName.charAt(idx);
            if (ch == '.' || ch == '-' || ch == ':') {
                return styleName.replace('.', '_').replace('-', '_').replace(':', '_');
            }
        }
        return styleName;
    }

    public static boolean isAbstract(@NotNull PsiClass psiClass) {
        return psiClass.isInterface() || psiClass.hasModifierProperty("abstract");
    }

    @Nullable
    public static String getUnqualifiedName(@NotNull String qualifiedName) {
        // "a.b.C" gives "C". A name ending in '.' such as "a.b." gives null, and so does a name
        // with no dot, such as "Name".
        int start = qualifiedName.lastIndexOf('.');
        return start != -1 && start + 1 != qualifiedName.length() ? qualifiedName.substring(start + 1) : null;
    }

    /**
     * For a file in an element folder whose single top-level object has exactly one property,
     * returns that property's key: {"string":[...]} gives "string". Any other layout gives "".
     */
    public static String getResourceTypeFromElementFile(@NotNull PsiFile elementFile) {
        if (!isInResourceSubdirectory(elementFile, ResourceFolderType.ELEMENT.getName())) {
            return "";
        }
        List<JsonObject> elementObject = PsiTreeUtil.getChildrenOfTypeAsList(elementFile, JsonObject.class);
        if (elementObject.size() != 1) {
            return "";
        }
        List<JsonProperty> elementProperty = PsiTreeUtil.getChildrenOfTypeAsList(elementObject.get(0),
                JsonProperty.class);
        if (elementProperty.size() != 1) {
            return "";
        }
        return elementProperty.get(0).getName();
    }

    @Nullable
    public static String getResourceNameByReferenceText(@NotNull String text) {
        // Returns the text after the first colon: "$string:app_name" gives app_name. Without a
        // colon, index is -1 and the whole text is returned. A trailing colon or an empty text
        // gives null.
        int index = text.indexOf(':');
        return index < text.length() - 1 ? text.substring(index + 1) : null;
    }

    @NotNull
    public static PsiElement createFileResource(@NotNull String fileName, @NotNull PsiDirectory resSubdir,
                                                @NotNull String rootTagName,
                                            @NotNull ResourceFolderType resourceFolderType) throws Exception {
        // The template comes from the project's FileTemplateManager J2EE templates. It is filled
        // with ROOT_TAG and, for element files, TAG_VALUE, and then created as fileName inside
        // resSubdir.
        FileTemplateManager manager = FileTemplateManager.getInstance(resSubdir.getProject());
        String templateName = getTemplateName(resourceFolderType, rootTagName);
        FileTemplate template = manager.getJ2eeTemplate(templateName);
        Properties properties = getProperties(resourceFolderType, rootTagName);
        return FileTemplateUtil.createFromTemplate(template, fileName, properties, resSubdir);
    }

    public static String getTemplateName(@NotNull ResourceFolderType resourceFolderType, @NotNull String rootTagName) {
        // Element files use a dedicated JSON template for strarray, plural, pattern, intarray and
        // theme, and a generic JSON template for every other root tag. Layout files use an XML
        // layout template, and all other folder types use the graphic XML template.
        if (ResourceFolderType.ELEMENT.equals(resourceFolderType)) {
            switch (rootTagName) {
                case "strarray": return "HosStrarrayResourceFile.json";
                case "plural":return "HosPluralResourceFile.json";
                case "pattern": return "HosPatternResourceFile.json";
                case "intarray": return "HosIntarrayResourceFile.json";
                case "theme": return "HosThemeResourceFile.json";
                default:  return "HosJsonResourceFile.json";
            }
        } else if (ResourceFolderType.LAYOUT.equals(resourceFolderType)) {
            return "HosLayoutResourceFile.xml";
        } else {
            return "HosGraphicResourceFile.xml";
        }
    }

    public static Properties getProperties(@NotNull ResourceFolderType resourceFolderType,
                                           @NotNull String rootTagName) {
        // ROOT_TAG is always set, while TAG_VALUE is set only for ELEMENT. String-like defaults
        // keep their JSON quotes, while integer and boolean defaults are bare literals.
        Properties properties = new Properties();
        properties.setProperty(ROOT_TAG_PROPERTY, rootTagName);
        if (ResourceFolderType.ELEMENT.equals(resourceFolderType)) {
            switch (rootTagName) {
                case "color":properties.setProperty(TAG_VALUE_PROPERTY, "\"#ff0000\"");
                    break;
                case "integer":
                    properties.setProperty(TAG_VALUE_PROPERTY, "100");
                    break;
                case "float":
                    properties.setProperty(TAG_VALUE_PROPERTY, "\"30.6\"");
                    break;
                case "boolean":
                    properties.setProperty(TAG_VALUE_PROPERTY, "true");
                    break;
                default:
                    properties.setProperty(TAG_VALUE_PROPERTY, "\"hello\"");
                    break;
            }
        }
        return properties;
    }

    @Nullable
    public static PsiElement getDeclaringValue(@NotNull Project project, @NotNull HosResourceItem item) {
        // A file-based item has no single declaring element inside a file, so it yields null. An
        // inline id yields its XML attribute, and any other item yields its JSON "name" property.
        if (item.isFileBased()) {
            return null;
        } else if (ResourceHelper.isInlineIdDeclaration(item)) {
            return getIdDeclarationAttribute(project, item);
        } else {
            return getJsonProperty(project, item);
        }
    }

    @Nullable
    public static XmlAttribute getIdDeclarationAttribute(@NotNull Project project, @NotNull HosResourceItem idResource) {
        // Only ID resources qualify, and only when the item's file resolves to an XmlFile.
        if (idResource.getType() != ResourceType.ID) {
            return null;
        } else {
            PsiFile psiFile = getItemPsiFile(project, idResource);
            if (!(psiFile instanceof XmlFile)) {
                return null;
            } else {
                XmlFile xmlFile = (XmlFile)psiFile;
                String resourceName = idResource.getOriginalName();
                // Returns the first attribute, in traversal order, whose value is an id
                // declaration whose parsed name equals the item's original name. If none match,
                // first() returns null.
                return SyntaxTraverser.psiTraverser(xmlFile).filter(XmlAttribute.class).filter((attr) -> {
                    String attrValue = attr.getValue();
                    if (isIdDeclaration(attrValue)) {
                        ResourceUrl resourceUrl = ResourceUrl.parse(attrValue);
                        return resourceUrl != null && resourceUrl.name.equals(resourceName);
                    } else {
                        return false;
                    }
                }).first();
            }
        }
    }

    @Nullable
    public static PsiFile getItemPsiFile(@NotNull Project project, @NotNull HosResourceItem item) {
        // A disposed project gives null. A PsiHosResourceItem supplies its own PsiFile; any other
        // item is resolved through its source VirtualFile and the project's PsiManager.
        if (project.isDisposed()) {
            return null;
        } else if (item instanceof PsiHosResourceItem) {
            PsiHosResourceItem psiResourceItem = (PsiHosResourceItem) item;
            return psiResourceItem.getPsiFile();
        } else {
            VirtualFile virtualFile = ResourceHelper.getSourceAsVirtualFile(item);
            if (virtualFile != null) {
                PsiManager psiManager = PsiManager.getInstance(project);
                return psiManager.findFile(virtualFile);
            } else {
                return null;
            }
        }
    }

    @Nullable
    public static PsiElement getJsonProperty(Project project, HosResourceItem item) {
        PsiFile psiFile = getItemPsiFile(project, item);
        if (!(psiFile instanceof JsonFile)) {
            return null;
        } else {
            JsonFile jsonFile = (JsonFile)psiFile;
            String resourceName = item.getOriginalName();
            // Returns the first property keyed "name" whose unquoted value equals the item's
            // original name. For {"name":"app_name","value":"x"} this is the "name" property
            // itself, not the enclosing object.
            return SyntaxTraverser.psiTraverser(jsonFile).filter(JsonProperty.class).filter((property) -> {
                // 获取key值
                String name = property.getName();
                if (!StringUtil.equals("name", name)) {
                    return false;
                }
                // 获取name下的值与resoureName比对
                JsonValue jsonValue = property.getValue();
                if (jsonValue == null) {
                    return false;
                }
                String value = jsonValue.getText().replace("\"", "");
                return StringUtil.equals(resourceName, value);
            }).first();
        }
    }
}
