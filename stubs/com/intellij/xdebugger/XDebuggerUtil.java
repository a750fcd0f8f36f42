// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import java.util.ArrayList;
import java.util.List;

public class XDebuggerUtil {
    private static final ExtensionPointName<XBreakpointType> BREAKPOINT_TYPES =
            ExtensionPointName.create("com.intellij.xdebugger.breakpointType");
    private static final XDebuggerUtil INSTANCE = new XDebuggerUtil();

    public static XDebuggerUtil getInstance() {
        return INSTANCE;
    }

    /** The registered line breakpoint types. */
    public XLineBreakpointType<?>[] getLineBreakpointTypes() {
        List<XLineBreakpointType<?>> types = new ArrayList<>();
        for (XBreakpointType type : BREAKPOINT_TYPES.getExtensionList()) {
            if (type instanceof XLineBreakpointType) {
                types.add((XLineBreakpointType<?>) type);
            }
        }
        return types.toArray(new XLineBreakpointType<?>[0]);
    }

    /** The position of a line (zero-based) of the file; its offset is unknown, so 0. */
    public XSourcePosition createPosition(VirtualFile file, int line) {
        // The offset is always 0 in this stub, unlike IntelliJ, where a position made from a line
        // carries the offset at which that line starts in the file's document.
        return file == null ? null : position(file, line, 0);
    }

    /** The position of the element: its file, and its line and offset there. */
    public XSourcePosition createPositionByElement(PsiElement element) {
        PsiFile psiFile = element == null ? null : element.getContainingFile();
        VirtualFile file = psiFile == null ? null : psiFile.getVirtualFile();
        if (file == null) {
            return null;
        }
        int offset = element.getTextOffset();
        Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(psiFile);
        return position(file, document == null ? 0 : document.getLineNumber(offset), offset);
    }

    private static XSourcePosition position(VirtualFile file, int line, int offset) {
        return new XSourcePosition() {
            @Override
            public int getLine() {
                return line;
            }

            @Override
            public int getOffset() {
                return offset;
            }

            @Override
            public VirtualFile getFile() {
                return file;
            }
        };
    }
}
