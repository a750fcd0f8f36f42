/*
 * Decides whether a config.json under src/main or src/ohosTest gets this schema by reading the
 * module.deviceType array from the file and sorting it into lite, rich or mixed. isAvailable first
 * filters by path. It then collects the device strings through getDeviceKind(JsonFile) and looks
 * up the module's package name. Both go to the subclass's isTargetDeviceType, which calls the
 * static getDeviceKind(Collection) to get the kind. The set of lite device names is static state
 * shared by every instance.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.json.schema.utils.JsonPsiUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * config.json schema provider
 *
 */
public abstract class HarmonyConfigSchemaProvider extends HarmonyJsonSchemaFileProvider {
    /**
     * 轻量级设备
     */
    static final Set<String> LITE_DEVICE_TYPE = new HashSet<>();

    static {
        // Device type strings that count as lite; any other string makes a file count as at least
        // partly rich.
        LITE_DEVICE_TYPE.add("liteWearable");
        LITE_DEVICE_TYPE.add("smartVision");
        LITE_DEVICE_TYPE.add("router");
    }

    /**
     * 设备类型
     */
    enum DeviceKind{
        /**
         * 轻量级设备
         */
        LITE,

        /**
         * 富设备
         */
        RICH,

        /**
         * 混合设备
         */
        LITE_RICH};

    /**
     * 构造函数
     * @param project 项目
     * @param schemaFileName schema文件
     */
    public HarmonyConfigSchemaProvider(@NotNull Project project, String schemaFileName) {
        // "SDK" makes the base class look for the schema in the SDK's toolchains folder first,
        // then fall back to the bundled resource.
        super(project, schemaFileName, "SDK");
    }

    /**
     * 获取设备类型
     * @param list 设备列表
     * @return 设备类型
     */
    public static DeviceKind getDeviceKind(@NotNull Collection<String> list) {
        // An empty collection is contained in any set, so a file with no device types at all
        // counts as LITE.
        if (LITE_DEVICE_TYPE.containsAll(list)) {
            return DeviceKind.LITE;
        } else {
            // retainAll changes the caller's collection in place and leaves only the lite entries.
            // For example, {"phone","liteWearable"} keeps {"liteWearable"} and gives LITE_RICH,
            // while {"phone"} is left empty and gives RICH. Callers must pass a modifiable
            // collection they no longer need.
            list.retainAll(LITE_DEVICE_TYPE);
            return list.isEmpty() ? DeviceKind.RICH : DeviceKind.LITE_RICH;
        }
    }

    /**
     * 检查json文件是否有效
     * @param file file
     * @return 检查结果
     */
    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        if (file.getCanonicalPath() == null || !file.isValid()) {
            return false;
        }

        // Only these two config.json locations are considered; any other file is rejected before
        // its contents are read.
        if (!file.getCanonicalPath().endsWith("/src/main/config.json")
                && !file.getCanonicalPath().endsWith("/src/ohosTest/config.json")) {
            return false;
        }

        // The device strings are read before the module lookup, and getDeviceKind(Collection)
        // later narrows this collection in place.
        final Collection<String> deviceType = getDeviceKind(file);

        final Module module = ModuleUtil.findModuleForFile(file, getProject());
        // A file outside any module has no package name to check, so no schema applies to it.
        if (module == null) {
            return false;
        }
        String packageName = null;
        // Test config files use the test package name and others use the main one; both lookups
        // run in a read action.
        if (file.getCanonicalPath().endsWith("/src/ohosTest/config.json")) {
            packageName = ReadAction.compute(() -> ConfigJsonUtil.getOhosTestPackageName(module));
        } else {
            packageName = ReadAction.compute(() -> ConfigJsonUtil.getPackageName(module));
        }
        boolean havePackageProp = false;
        // A non-null package name separates the two mixed-device cases: the rich schema takes
        // LITE_RICH files that have one, and the lite schema takes those that don't.
        if (packageName != null) {
            havePackageProp = true;
        }
        return isTargetDeviceType(deviceType, havePackageProp);
    }

    /**
     * 获取设备定义列表
     * @param file virtual file
     * @return 设备列表
     */
    private Collection<String> getDeviceKind(VirtualFile file) {
        // The PSI lookup needs read access. A file that does not parse as JSON yields an empty
        // set, which getDeviceKind(Collection) then classes as LITE.
        final PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(getProject()).findFile(file));
        if (psiFile instanceof JsonFile) {
            return getDeviceKind((JsonFile) psiFile);
        }
        return Collections.emptySet();
    }

    /**
     * 获取设备定义列表
     * @param jsonFile 文件
     * @return 设备列表
     */
    @NotNull
    public static Collection<String> getDeviceKind(JsonFile jsonFile) {
        // Each step of the chain below returns empty on a missing or wrongly typed node. So a file
        // without module.deviceType, or with a non-array there, gives an empty set. Non-string
        // entries are dropped and duplicates collapse. An invalid file keeps the empty set.
        Set<String> deviceKinds = Collections.emptySet();
        if (jsonFile.isValid()) {
            deviceKinds = ReadAction.compute(() -> Optional.ofNullable(jsonFile.getTopLevelValue())
                    .map(JsonPsiUtils::asJsonObject)
                    .map(obj -> obj.findProperty("module"))
                    .map(JsonProperty::getValue)
                    .map(JsonPsiUtils::asJsonObject)
                    .map(obj -> obj.findProperty("deviceType"))
                    .map(JsonProperty::getValue)
                    .map(JsonPsiUtils::asJsonArray)
                    .map(JsonArray::getValueList)
                    .map(Collection::stream)
                    .orElse(Stream.empty()).filter(Objects::nonNull)
                    .map(JsonPsiUtils::asJsonStringLiteral)
                    .filter(Objects::nonNull).map(JsonStringLiteral::getValue)
                    .collect(Collectors.toSet()));
        }
        return deviceKinds;
    }

    /**
     * 判断设备类型
     * @param deviceType 设备类型
     * @param containPackageProp 是否包含packageName属性
     * @return 返回结果
     */
    protected abstract boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean containPackageProp);
}
