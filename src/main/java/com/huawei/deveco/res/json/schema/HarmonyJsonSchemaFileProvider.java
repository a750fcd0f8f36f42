/*
 * Supplies a JSON schema file to the IDE's JSON schema support; isAvailable returns false here, so
 * subclasses decide which files it covers. The schema comes from the bundled plugin resources,
 * resolved lazily on first use. When the type is "SDK", a configcheck folder under the installed
 * toolchains SDK component is tried first. The schema is reported as draft-07 and kept out of the
 * user's schema list.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.sdkmanager.common.api.SdkComponent;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.intellij.history.core.Paths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.extension.SchemaType;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * json schema 提供器
 *
 */
class HarmonyJsonSchemaFileProvider implements JsonSchemaFileProvider {
    /**
     * Folder names joined to form <toolchains location>/configcheck, where SDK copies of the
     * schema files are looked up.
     */
    private static final String FD_TOOLCHAINS = "toolchains";
    private static final String FD_CONFIGCHECK = "configcheck";

    @NotNull
    protected final Project myProject;

    @NotNull
    protected final String mySchemaFileName;
    /**
     * Bundled copy of the schema, found among the factory class's resources and resolved only when
     * first requested.
     */
    private NullableLazyValue<VirtualFile> mySchemaFile;
    /**
     * Only "SDK" changes what getSchemaFile does; every other value, including this default, uses
     * the bundled copy.
     */
    private String fileType = "LOCAL";

    /**
     * 构造函数
     *
     * @param project project
     * @param schemaFileName schema 文件
     * @param fileType 文件类型
     */
    public HarmonyJsonSchemaFileProvider(@NotNull Project project, String schemaFileName, String fileType) {
        this.myProject = project;
        this.mySchemaFileName = schemaFileName;
        this.mySchemaFile = NullableLazyValue.createValue(
                () -> JsonSchemaProviderFactory.getResourceFile(HarmonyJsonSchemaProviderFactory.class, this.mySchemaFileName)
        );
        this.fileType = fileType;
    }

    /**
     * 构造函数
     *
     * @param project project
     * @param schemaFileName schema 文件
     */
    public HarmonyJsonSchemaFileProvider(@NotNull Project project, String schemaFileName) {
        // This constructor leaves fileType at "LOCAL", so the schema always comes from the bundled
        // resource.
        this.myProject = project;
        this.mySchemaFileName = schemaFileName;
        this.mySchemaFile = NullableLazyValue.createValue(
                () -> JsonSchemaProviderFactory.getResourceFile(HarmonyJsonSchemaProviderFactory.class, this.mySchemaFileName)
        );
    }

    /**
     * json 文件在此工程中是否可用
     *
     * @param file file
     * @return result
     */
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Base default: the schema applies to no file until a subclass overrides this.
        return false;
    }

    /**
     * 返回json 文件名称
     *
     * @return 文件名称
     */
    public String getName() {
        // For example, "configSchema_lite.json" gives "HarmonyconfigSchema_lite.json".
        return "Harmony" + this.mySchemaFileName;
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        // For a toolchains location L and schema configSchema_rich.json, the path looked up is
        // L/configcheck/configSchema_rich.json.
        if (this.fileType.equals("SDK")) {
            String schemaFilePath = getSchemaFilePath();
            // With no toolchains component, the method returns null here without trying the
            // bundled copy.
            if (schemaFilePath.isEmpty()) {
                return null;
            }

            String path = Paths.appended(schemaFilePath, this.mySchemaFileName);

            final LocalFileSystem lfs = LocalFileSystem.getInstance();
            // The file lookup runs inside a read action; if the SDK file is missing, the bundled
            // resource is used below.
            VirtualFile schemaFile = ApplicationManager.getApplication().runReadAction(
                (Computable<VirtualFile>) () -> lfs.findFileByPath(path));

            if (schemaFile == null) {
                schemaFile = mySchemaFile.getValue();
            }

            return schemaFile;
        }

        return mySchemaFile.getValue();
    }

    private String getSchemaFilePath() {
        SdkInfoHandler sdkInfoHandler = new IdeaSdkInfoHandler();
        // Asks the SDK info handler for the toolchains component; an empty string tells
        // getSchemaFile that none was found.
        SdkComponent sdkComponent = sdkInfoHandler.get(FD_TOOLCHAINS, 0);
        if (sdkComponent != null) {
            return Paths.appended(sdkComponent.getLocation(), FD_CONFIGCHECK);
        }
        return "";
    }

    @Nullable
    @Override
    public SchemaType getSchemaType() {
        return SchemaType.schema;
    }

    @Override
    public boolean isUserVisible() {
        // Hidden, so these schemas do not appear among the schemas the user can pick by hand.
        return false;
    }

    @Nullable
    @Override
    public JsonSchemaVersion getSchemaVersion() {
        return JsonSchemaVersion.SCHEMA_7;
    }


    /**
     * 获取项目
     *
     * @return project
     */
    public Project getProject() {
        return myProject;
    }
}
