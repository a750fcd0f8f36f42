/*
 * Watches editor changes and, when an unsaved document backed by a file named config.json changes,
 * queues a check on the application's event queue. If the document's whole text then parses as
 * JSON, the document is saved and the configuration manager reloads from the file on disk. A
 * single parser instance serves every check, and empty text counts as invalid, so blank or broken
 * content is never saved through this path.
 */
package com.huawei.tools.idea.utils;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * config.json的document监听事件
 */
public class ConfigJsonDocumentListener implements DocumentListener {
    // Json解析器
    private final JsonParser parser = new JsonParser();

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        if (event == null) {
            return;
        }
        // 获取Document对象和文件对象
        Document document = event.getDocument();
        FileDocumentManager instance = FileDocumentManager.getInstance();
        VirtualFile file = instance.getFile(document);
        // 如果文件未保存并且文件对应的是配置文件config.json，在文档发生改变时进行保存并更新json配置
        if (instance.isDocumentUnsaved(document) && file != null && "config.json".equals(file.getName())) {
            // The check runs later, so the text is read when the task executes. Several quick
            // edits each queue a task, and each task validates whatever text the document holds at
            // that moment.
            ApplicationManager.getApplication().invokeLater(() -> {
                // 文件Json校验
                if (isValidJson(document.getText())) {
                    // Saving comes first because the manager is given the disk file, so the disk
                    // must already hold the validated text.
                    instance.saveDocument(document);
                    // 简单处理：更新json配置
                    ConfigJsonManager.INSTANCE.updateJsonMap(VfsUtil.virtualToIoFile(file));
                }
            });
        }
    }

    /**
     * 校验json文件是否合法
     *
     * @param content 文件内容
     * @return boolean 是否合法
     */
    private boolean isValidJson(String content) {
        // A null or empty string is rejected before parsing.
        if (StringUtil.isEmpty(content)) {
            return false;
        }
        try {
            // Only JsonSyntaxException marks the content invalid; any other exception from parsing
            // propagates out of the queued task.
            parser.parse(content);
        } catch (JsonSyntaxException jse) {
            return false;
        }
        return true;
    }
}
