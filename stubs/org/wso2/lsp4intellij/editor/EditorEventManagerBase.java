// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Editor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The managers of the editors connected to a server, by editor and by document URI. */
public class EditorEventManagerBase {
    private static final Map<Editor, EditorEventManager> EDITOR_TO_MANAGER = new ConcurrentHashMap<>();
    private static final Map<String, EditorEventManager> URI_TO_MANAGER = new ConcurrentHashMap<>();

    public static EditorEventManager forEditor(Editor editor) {
        return editor == null ? null : EDITOR_TO_MANAGER.get(editor);
    }

    public static EditorEventManager forUri(String uri) {
        return uri == null ? null : URI_TO_MANAGER.get(uri);
    }

    static void register(String uri, EditorEventManager manager) {
        EDITOR_TO_MANAGER.put(manager.editor, manager);
        URI_TO_MANAGER.put(uri, manager);
    }

    static void unregister(String uri, EditorEventManager manager) {
        EDITOR_TO_MANAGER.remove(manager.editor, manager);
        URI_TO_MANAGER.remove(uri, manager);
    }
}
