// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.editor.event.EditorMouseMotionListener;

/** The mouse-motion listener of a connected editor: the stand-in shows no hover on mouse moves. */
public class EditorMouseMotionListenerImpl implements EditorMouseMotionListener {
}
