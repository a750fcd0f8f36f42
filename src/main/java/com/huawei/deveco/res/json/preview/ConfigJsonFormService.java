package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.json.preview.comm.protocol.DynamicDataType;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonDataRsp;
import com.huawei.deveco.res.json.preview.comm.protocol.JsonSchemaRsp;
import com.huawei.deveco.res.json.preview.validate.ReportedValidation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 提供给前端的访问服务
 */
public interface ConfigJsonFormService {
    /**
     * JSON配置文件文档修改标记 key
     */
    Key<String> CONFIG_JSON_MODIFIED_BY_PREVIEW = Key.create("modify_by_preview");

    /**
     * JSON配置文件文档被预览插件修改过，YES
     */
    String IS_CONFIG_JSON_MODIFIED_BY_PREVIEW = "YES";

    /**
     * JSON配置文件文档被预览插件修改过，NOT
     */
    String NOT_CONFIG_JSON_MODIFIED_BY_PREVIEW = "NOT";

    /**
     * 查询服务状态，完成必要服务初始化后唤起
     * @param runnable 初始化完成后执行的回调
     */
    void onInitialized(Runnable runnable);

    /**
     * 返回WebSocket端口号
     * @return WebSocket端口号
     */
    int getWssPortNum();

    /**
     * 返回文件服务端口号，仅WebSocket服务启动后有效
     * @return 文件服务端口号
     */
    int getFSPortNum();

    /**
     *  当前为OpenHarmony或HarmonyOS主题
     * @return false:OpenHarmony，true:HarmonyOS，仅WebSocket服务启动后有效
     */
    boolean isDarkMode();

    /**
     * 编辑器OH/HOS变化，前端主动及被动后广播使用
     * @param fileId the config json file id whose page is told the current mode
     * @return true 主题切换确实处理，false：主题无变化
     */
    boolean onDarkModeChange(int fileId);

    /**
     * 分配fileId，或将已经分配的fileId返回
     * @param project 待打开的工程
     * @param configJson 待打开的JSON文件
     * @return 大于等于0，表示打开页面的ID号
     */
    int getOrAllocateFileId(@NotNull Project project, @NotNull VirtualFile configJson);

    /**
     * 通知前端，页面关闭了
     * @param fileId 页面ID号，大于等于0时有效
     */
    void onEditorClose(int fileId);

    /**
     * 加载JSON配置文件信息
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @return 返回JSON文本内容，以及修改标记
     */
    @NotNull
    JsonDataRsp loadConfigJson(int fileId);

    /**
     * 加载JSON Schema信息
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @return JSON Schema文本内容，以及版本信息，失败时为null
     */
    @Nullable JsonSchemaRsp loadJsonSchema(int fileId);

    /**
     * 修改JSON键值后，通知文件编辑器
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param path 需要修改子节点到根节点的路径数组
     * @param newValue 需要修改的新值，类型为 number, string, array, object，暂不支持serviceWidget，自定义控件不支持
     * @return 0:成功, -1:失败
     */
    int modifyConfigJson(int fileId, String[] path, String newValue);

    /**
     * 新增子元素后，通知文件编辑器
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param path 对应数组或对象根节点到子节点的路径数组
     * @param newValue 新增子元素，类型为 number, string, array, object，暂不支持serviceWidget，自定义控件不支持
     * @return 0:成功, -1:失败
     */
    int addArrayItem(int fileId, String[] path, String newValue);

    /**
     * 移除子元素后，通知文件编辑器
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param path 需要移除子节点到根节点的路径数组
     * @return 0:成功, -1:失败
     */
    int removeArrayItem(int fileId, String[] path);

    /**
     * 加载动态数据
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param dataType 数据类型
     * @param key 加载的数据键值
     * @return 动态数据列表，失败时为null
     */
    @Nullable List<String> loadDynamicData(int fileId, @NotNull DynamicDataType dataType, String key);

    /**
     * 交换数组两个item位置
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param parentPath 父节点数组item到根节点的路径数组
     * @param firstIndex 数组item索引
     * @param secondIndex 数组item索引
     * @return 0:成功, -1:失败
     */
    int swapTwoArrayItems(int fileId, String[] parentPath, int firstIndex, int secondIndex);

    /**
     * 通知IDE跳转到指定JSON键值
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param path 目标子节点到根节点的路径数组
     * @return 0:成功, -1:失败
     */
    int jumpToFileEditor(int fileId, String[] path);

    /**
     * 通知IDE文件发生变化
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     */
    void serverNotifyFileChange(int fileId);

    /**
     * 发送校验结果
     * @param fileId 页面ID号，大于等于0，且getOrAllocateFileId已调用
     * @param reportedValidationList 文件校验结果，空列表表示校验成功
     */
    void sendValidationEvent(int fileId, List<ReportedValidation> reportedValidationList);
}
