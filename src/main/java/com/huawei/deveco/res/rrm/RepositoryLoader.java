/*
 * Loads resources found under a base directory or file and hands them to a repository of type T.
 * Value resources are first gathered in a type-by-name table: entries from element JSON files, and
 * ids declared as "$+id:" attribute values in XML files. The table is flushed to the abstract
 * addResourceItem after each file is parsed and then cleared, so it only ever holds one file's
 * items. Configurations are cached per FolderProperty, and source paths are stored relative to the
 * base directory. Parse errors are logged through handleParsingError, and whatever was gathered
 * before the error is still flushed.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicFileHosResourceItem;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.common.item.BasicValueHosResourceItem;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.base.BasicHosResourceItemBase;
import com.huawei.deveco.res.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.rsi.file.ResourceSourceFileImpl;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.StreamUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class for loading resources from a res directory.
 */
public abstract class RepositoryLoader<T extends LoadableResourceRepository> {
    private static final Logger LOG = Logger.getInstance(RepositoryLoader.class);

    /**
     * The path of this loader, it should only be a base folder path, not any optional-config folder.
     */
    @NotNull
    protected final Path myResourceDirectoryOrFile;

    /**
     * PathString form of the base path; getResRelativePath relativizes absolute file paths against
     * it.
     */
    @NotNull
    private final PathString myResourceDirectoryOrFilePath;

    /**
     * One RepositoryConfiguration per FolderProperty, filled lazily by getConfiguration and never
     * evicted.
     */
    @NotNull
    private final Map<FolderProperty, RepositoryConfiguration> myConfigCache = new HashMap<>();

    @NotNull
    private final Map<ResourceType, Set<String>> myPublicResources = new EnumMap<>(ResourceType.class);

    /**
     * a map to collect resource items temporally
     */
    @NotNull
    private final Table<ResourceType, String, BasicValueHosResourceItemBase> myValueFileResources =
        Tables.newCustomTable(new EnumMap<>(ResourceType.class), LinkedHashMap::new);

    /**
     * Creates a new {@link RepositoryLoader} for the given resource directory or file.
     *
     * @param resourceDirectoryOrFile A directory main folder or file including with string id resources.
     */
    public RepositoryLoader(@NotNull Path resourceDirectoryOrFile) {
        myResourceDirectoryOrFile = resourceDirectoryOrFile;
        myResourceDirectoryOrFilePath = new PathString(myResourceDirectoryOrFile);
    }

    @NotNull
    protected static String portableFileName(@NotNull String fileName) {
        // Turns platform separators into '/', e.g. on Windows "element\string.json" becomes
        // "element/string.json"; on '/' systems the name is returned unchanged.
        return fileName.replace(File.separatorChar, '/');
    }

    protected static boolean isXmlFile(@NotNull PathString file) {
        return isXmlFile(file.getFileName());
    }

    protected static boolean isXmlFile(@NotNull String filename) {
        // The suffix check ignores case, so "STRING.XML" counts as XML.
        return StringUtil.endsWithIgnoreCase(filename, ".xml");
    }

    protected static boolean isJsonFile(PathString file) {
        return isJsonFile(file.getFileName());
    }

    protected static boolean isJsonFile(@NotNull String filename) {
        // Case-insensitive like isXmlFile, so "Color.JSON" counts as JSON.
        return StringUtil.endsWithIgnoreCase(filename, ".json");
    }

    private static boolean resourceAlreadyDefined(@NotNull BasicHosResourceItemBase resource) {
        // Asks the item's own repository for items of the same type and display name, then checks
        // whether one of them also has the same configuration.
        ResourceRepository repository = resource.getRepository();
        List<HosResourceItem> items = repository.getResources(resource.getType(), resource.getDisplayName());
        return findResourceWithSameNameAndConfiguration(resource, items) >= 0;
    }

    private static int findResourceWithSameNameAndConfiguration(@NotNull HosResourceItem resource,
        @NotNull List<? extends HosResourceItem> items) {
        // Linear scan that returns the first index with an equal configuration, or -1; items whose
        // configuration is null never match.
        for (int idx = 0; idx < items.size(); ++idx) {
            HosResourceItem item = items.get(idx);
            FolderProperty folderProperty = item.getConfiguration();
            if (folderProperty != null && folderProperty.equals(resource.getConfiguration())) {
                return idx;
            }
        }

        return -1;
    }

    @NotNull
    protected static String getResourceName(@NotNull PathString file) {
        // Drops the extension from the file name, e.g. "icon.png" gives "icon".
        return StringUtil.trimExtensions(file.getFileName());
    }

    @NotNull
    protected final RepositoryConfiguration getConfiguration(@NotNull T repository,
        @NotNull FolderProperty folderProperty) {
        // Cached by folderProperty alone: the repository argument is only used when the entry is
        // first created, so later calls with the same property return that first object even for
        // another repository.
        RepositoryConfiguration repositoryConfiguration = myConfigCache.get(folderProperty);
        if (repositoryConfiguration != null) {
            return repositoryConfiguration;
        } else {
            repositoryConfiguration = new RepositoryConfiguration(repository, folderProperty);
            myConfigCache.put(folderProperty, repositoryConfiguration);
            return repositoryConfiguration;
        }
    }

    /**
     * 1. 解析文件中以 $+id: 方式生成的资源；
     * 2. 添加到 {@link #myValueFileResources} 中；
     * 3. 适用于统计R类生成的资源信息。
     *
     * @param file file
     * @param configuration configuration
     */
    protected void parseIdGeneratingResourceFile(PathString file, RepositoryConfiguration configuration) {
        // The stream is closed by try-with-resources; addValueFileResources runs after the try, so
        // ids found before an error are still flushed.
        try (InputStream stream = getInputStream(file)) {
            ResourceSourceFile sourceFile = createResourceSourceFile(file, configuration);
            XmlPullParser parser = new KXmlParser();
            // Namespace processing is switched on before input is set, as XmlPullParser features
            // must be set before parsing starts.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
            parser.setInput(stream, null);
            int event;
            while (true) {
                // nextToken walks every token, including comments and text; only start tags are
                // inspected, and the loop ends only at END_DOCUMENT or on an exception.
                event = parser.nextToken();
                if (event == KXmlParser.START_TAG) {
                    int numAttributes = parser.getAttributeCount();
                    for (int i = 0; i < numAttributes; i++) {
                        String idValue = parser.getAttributeValue(i);
                        // Every attribute of every tag is checked, whatever its name; the length
                        // test skips a bare "$+id:". Example: "$+id:title.bar" becomes
                        // "$+id:title_bar", giving the name "title_bar".
                        if (idValue.startsWith("$+id:") && idValue.length() > "$+id:".length()) {
                            idValue = idValue.replace(".", "_");
                            String resourceName = idValue.substring("$+id:".length());
                            // Ids already in the repository with the same configuration are not
                            // added again.
                            addIdResourceItem(resourceName, sourceFile);
                        }
                    }
                }

                if (event == KXmlParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException ex) {
            handleParsingError(file, ex);
        }

        addValueFileResources();
    }

    /**
     * 1. 解析 element json 文件中的任意资源；
     * 2. 添加到 {@link #myValueFileResources} 中；
     * 3. 适用于统计R类生成的资源信息。
     *
     * @param file file
     * @param configuration configuration
     */
    protected void parseElementResourceFile(PathString file, RepositoryConfiguration configuration) {
        try (InputStream stream = getInputStream(file)) {
            // The whole file is read into memory as UTF-8 before JSON parsing.
            String content = StreamUtil.readText(stream, StandardCharsets.UTF_8);
            JsonElement jsonElement = JsonParser.parseString(content);
            boolean isJsonObject = jsonElement.isJsonObject();
            if (!isJsonObject) {
                LOG.warn("is not Json Object and return");
                // This return leaves before the flush, but nothing has been gathered for this file
                // at that point.
                return;
            }

            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Set<String> elementTypes = jsonObject.keySet();
            ResourceSourceFile sourceFile = createResourceSourceFile(file, configuration);
            for (String type : elementTypes) {
                LOG.debug("type:{}", type);
                // A key that does not name a resource type throws ParseValueException, which ends
                // parsing of the remaining keys; types handled before it stay in the table and are
                // flushed below.
                ResourceType resourceType = getResourceType(type, file);
                if (resourceType == null) {
                    continue;
                }

                // Entries under the PUBLIC type are skipped and never become items.
                if (resourceType == ResourceType.PUBLIC) {
                    continue;
                }
                // A key whose value is not a JSON array makes the Gson cast fail with a
                // RuntimeException, which is caught below like other parse errors.
                JsonArray jsonArray = jsonObject.getAsJsonArray(type);
                addElementResource(jsonArray, resourceType, sourceFile);
            }
        } catch (IOException | ParseValueException | RuntimeException ex) {
            handleParsingError(file, ex);
        }

        addValueFileResources();
    }

    private void addElementResource(
        @NotNull JsonArray jsonArray,
        @NotNull ResourceType resourceType,
        @NotNull ResourceSourceFile sourceFile) {
        // Entries are skipped when they are not objects, have no primitive "name", have an invalid
        // name, or have no "value"; kept entries go into the table, where a later entry with the
        // same type and name replaces an earlier one.
        for (int idx = 0; idx < jsonArray.size(); idx++) {
            JsonElement element = jsonArray.get(idx);
            if (!element.isJsonObject()) {
                continue;
            }

            JsonObject resourceObject = (JsonObject) element;
            JsonElement nameElement = resourceObject.get("name");
            if (nameElement == null || !nameElement.isJsonPrimitive()) {
                LOG.warn("json name is null or is not JsonPrimitive");
                continue;
            }

            String resourceName = nameElement.getAsString();
            if (resourceName == null || isInvalidResourceName(resourceName)) {
                LOG.warn("resource name is null or invalid");
                continue;
            }

            JsonElement valueElement = resourceObject.get("value");
            if (valueElement == null) {
                LOG.warn("json value is null");
                continue;
            }

            // Any JSON value, including a number or an array, is flattened to one string by
            // getValueText.
            String resourceValue = getValueText(valueElement);

            BasicValueHosResourceItemBase item = createResourceItem(resourceType, resourceName,
                resourceValue, sourceFile);
            addValueResourceItem(item);
        }
    }

    private String getValueText(JsonElement valueElement) {
        // Example array: ["a", {"quantity":"one"}, 3] becomes "a%s3", since each object element is
        // turned into a "%s" placeholder and other elements keep their JSON text minus double
        // quotes. Example string: "Hi <xliff:g id=n>%s</xliff:g>!" becomes "Hi %s!". All
        // double-quote characters are removed, not only the outer pair.
        String resourceValue = "";
        if (valueElement.isJsonArray()) {
            // item 元素数组，会生成资源项
            JsonArray valueArray = (JsonArray) valueElement;
            StringBuilder valueText = new StringBuilder();
            for (int idx = 0; idx < valueArray.size(); idx++) {
                JsonElement element = valueArray.get(idx);
                if (element.isJsonObject()) {
                    valueText.append("%s");
                } else {
                    valueText.append(element.toString().replace("\"", ""));
                }
            }

            resourceValue = valueText.toString();
        } else {
            // value是字符串，非数组
            resourceValue = valueElement.toString().replace("\"", "");

            // 如果存在<xliff:g></xliff:g>标签，该标签可能处于%s：%s之间需要处理
            resourceValue = resourceValue.replaceAll("</xliff:g>", "");
            // Removes opening xliff:g tags with any attributes; the closing tag was removed on the
            // line above.
            resourceValue = resourceValue.replaceAll("<xliff:g[^>]*>", "");
        }

        return resourceValue;
    }

    protected InputStream getInputStream(@NotNull PathString file) throws IOException {
        Path path = file.toPath();
        // A PathString with no Path form fails here with IllegalArgumentException, which callers
        // catch as a RuntimeException. The caller owns the returned stream and must close it.
        Preconditions.checkArgument(path != null);
        return new BufferedInputStream(Files.newInputStream(path));
    }

    private boolean isInvalidResourceName(String resourceName) {
        // A name is invalid exactly when the validator returns a non-empty error text; null or
        // empty text means the name is valid.
        String text = ValueResourceNameValidator.getErrorText(resourceName);
        return StringUtil.isNotEmpty(text);
    }

    @NotNull
    protected ResourceSourceFile createResourceSourceFile(@NotNull PathString file,
        @NotNull RepositoryConfiguration configuration) {
        // The source file records the path relative to the resource root, not the absolute path.
        return new ResourceSourceFileImpl(getResRelativePath(file), configuration);
    }

    @NotNull
    protected final String getResRelativePath(@NotNull PathString file) {
        // Example of an absolute path: with base "/p/resources",
        // "/p/resources/base/element/string.json" gives "base/element/string.json". A relative
        // path must start with a "resources" segment, which is dropped, so
        // "resources/base/media/a.png" gives "base/media/a.png". The asserts only run when
        // assertions are enabled.
        if (file.isAbsolute()) {
            return myResourceDirectoryOrFilePath.relativize(file).getPortablePath();
        } else {
            assert file.getNameCount() != 0;
            assert file.segment(0).equals("resources");
            return file.subpath(1, file.getNameCount()).getPortablePath();
        }
    }

    protected final void addIdResourceItem(@NotNull String resourceName, @NotNull ResourceSourceFile sourceFile) {
        // An id item carries no value text, and it goes into the shared table like other value
        // items.
        BasicValueHosResourceItem item = new BasicValueHosResourceItem(ResourceType.ID, resourceName, sourceFile, null);
        if (!resourceAlreadyDefined(item)) {
            addValueResourceItem(item);
        }
    }

    /**
     * 添加当前收集的值资源，然后清空收集表。
     */
    protected final void addValueFileResources() {
        // Items are handed over grouped by resource type in enum order, and within a type in the
        // order their names were first inserted.
        for (BasicValueHosResourceItemBase item : myValueFileResources.values()) {
            addResourceItem(item);
        }

        // Clearing here keeps one file's items from being flushed again with the next file.
        myValueFileResources.clear();
    }

    private void addResourceItem(@NotNull BasicHosResourceItemBase item) {
        // Unchecked cast: the item's repository is assumed to be of type T.
        addResourceItem(item, (T) item.getRepository());
    }

    /**
     * Subclasses decide how a finished item is stored in the repository.
     */
    protected abstract void addResourceItem(@NotNull BasicHosResourceItem item, @NotNull T repository);

    /**
     * 这里包含所有类型的资源，添加到 {@link #myValueFileResources} 中，同类型同名的资源后添加的覆盖先添加的
     *
     * @param item item
     */
    private void addValueResourceItem(@NotNull BasicValueHosResourceItemBase item) {
        ResourceType resourceType = item.getType();
        // A put with an existing type and name replaces the item but keeps the name's original
        // position in the LinkedHashMap row.
        myValueFileResources.put(resourceType, item.getDisplayName(), item);
    }

    @Nullable
    private ResourceType getResourceType(@NotNull String tagName, @NotNull PathString file)
        throws ParseValueException {
        // Maps a JSON key such as an element type name to a ResourceType; an unknown key raises an
        // error naming the file.
        ResourceType type = ResourceType.fromClassName(tagName);
        if (type == null) {
            throw new ParseValueException("Invalid tag name \"" + tagName + "\"", getDisplayName(file));
        } else {
            return type;
        }
    }

    @NotNull
    private BasicValueHosResourceItemBase createResourceItem(
        @NotNull ResourceType type,
        @NotNull String name,
        String value,
        @NotNull ResourceSourceFile sourceFile) {
        return createStringItem(type, name, value, sourceFile);
    }

    @NotNull
    private BasicValueHosResourceItem createStringItem(
        @NotNull ResourceType type,
        @NotNull String name,
        String value,
        @NotNull ResourceSourceFile sourceFile) {
        // ID items always get null text; every other type keeps the given value.
        String text = type == ResourceType.ID ? null : value;
        return new BasicValueHosResourceItem(type, name, sourceFile, text);
    }

    @NotNull
    private String getDisplayName(@NotNull PathString file) {
        // Absolute paths show their native form; relative ones read like "resources/x.json in
        // /base/dir".
        return file.isAbsolute() ? file.getNativePath() :
            file.getPortablePath() + " in " + myResourceDirectoryOrFile.toString();
    }

    @NotNull
    protected final BasicFileHosResourceItem createFileResourceItem(
        @NotNull PathString file,
        @NotNull ResourceType type,
        @NotNull String name,
        @NotNull RepositoryConfiguration configuration) {
        // File items store the configuration and the relative path, and no source file object.
        String relativePath = getResRelativePath(file);
        return new BasicFileHosResourceItem(type, name, configuration, relativePath);
    }

    protected void handleParsingError(@NotNull PathString file, @NotNull Exception ex) {
        // Only logs the path and the exception message; loading goes on with the next file unless
        // a subclass overrides this.
        LOG.warn(
            "Failed to parse " + file.toString() + "," + ex.getMessage());
    }

    private static class ParseValueException extends Exception {
        private static final long serialVersionUID = -1862923357419674053L;

        ParseValueException(@NotNull String error, @NotNull String filename) {
            super(error + " at " + filename);
        }
    }

    /**
     * Facts about one resource folder, derived from its folder name and qualifier, that decide how
     * its files are loaded.
     */
    protected static final class FolderInfo {
        @NotNull
        public final ResourceFolderType folderType;

        @NotNull
        public final FolderProperty configuration;

        @Nullable
        public final ResourceType resourceType;

        public final boolean isIdGenerating;

        private FolderInfo(
            @NotNull ResourceFolderType folderType,
            @NotNull FolderProperty configuration,
            @Nullable ResourceType resourceType,
            boolean isIdGenerating) {
            this.configuration = configuration;
            this.resourceType = resourceType;
            this.folderType = folderType;
            this.isIdGenerating = isIdGenerating;
        }

        @NotNull
        public static Optional<RepositoryLoader.FolderInfo> create(
            @NotNull String qualifier,
            @NotNull String folderName,
            @NotNull Map<String, FolderProperty> folderConfigCache) {
            // A folder name that matches no folder type yields an empty result.
            ResourceFolderType folderType = ResourceFolderType.getFolderType(folderName);
            if (folderType == null) {
                return Optional.empty();
            } else {
                String qualifierInternal = qualifier;
                // "base" and "rawfile" map to the empty qualifier, so they share the default
                // configuration.
                if ("base".equals(qualifier) || "rawfile".equals(qualifier)) {
                    LOG.debug("the qualifier is base or rawFile");
                    qualifierInternal = "";
                }
                // When getConfigForQualifier returns null, computeIfAbsent stores nothing, so an
                // invalid qualifier is looked up again on each call and yields an empty result
                // each time.
                FolderProperty config = folderConfigCache.computeIfAbsent(qualifierInternal, FolderProperty::getConfigForQualifier);
                if (config == null) {
                    return Optional.empty();
                } else {
                    ResourceType resourceType;
                    boolean isIdGenerating;
                    // Element folders mix many resource types, so no single type is set; each JSON
                    // key decides the type when the file is parsed.
                    if (folderType == ResourceFolderType.ELEMENT) {
                        resourceType = null;
                        isIdGenerating = false;
                    } else {
                        // Other folders take their one non-id resource type and their
                        // id-generating flag from FolderTypeRelationship.
                        resourceType = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
                        isIdGenerating = FolderTypeRelationship.isIdGeneratingFolderType(folderType);
                    }

                    RepositoryLoader.FolderInfo folderInfo = new RepositoryLoader.FolderInfo(folderType, config,
                        resourceType, isIdGenerating);
                    return Optional.of(folderInfo);
                }
            }
        }
    }
}
