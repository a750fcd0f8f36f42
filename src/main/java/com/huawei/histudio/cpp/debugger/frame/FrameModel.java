package com.huawei.histudio.cpp.debugger.frame;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 * One stack frame as LLDB reports it: the thread, the frame's level, function, address, and the
 * source file and zero-based line when the frame has debug information.
 */
public class FrameModel {
    private final String threadId;

    private final int frameIndex;

    private final String funcName;

    private final String addrString;

    private final VirtualFile file;

    private final int line;

    private final LldbSuspendCause suspensionCause;

    public FrameModel(String threadId, int frameIndex, String funcName, String addrString, VirtualFile file, int line,
        LldbSuspendCause suspensionCause) {
        this.threadId = threadId;
        this.frameIndex = frameIndex;
        this.funcName = funcName;
        this.addrString = addrString;
        this.file = file;
        this.line = line;
        this.suspensionCause = suspensionCause;
    }

    /**
     * The frame of an MI frame tuple, e.g. {level="0",addr="0x4005d0",func="main",file="main.cpp",
     * fullname="/src/main.cpp",line="12"}: line 12 is kept as 11. A file that is not on this
     * machine gives no file.
     *
     * @param threadId the thread's id
     * @param frame the MI frame tuple
     * @param suspensionCause why the process stopped, for the top frame of the stopped thread
     * @return the frame
     */
    public static FrameModel fromMI(String threadId, MITuple frame, LldbSuspendCause suspensionCause) {
        String fullName = field(frame, "fullname");
        VirtualFile file = fullName.isEmpty() ? null : LocalFileSystem.getInstance().findFileByPath(fullName);
        String lineText = field(frame, "line");
        String level = field(frame, "level");
        return new FrameModel(threadId, level.isEmpty() ? 0 : Integer.parseInt(level), field(frame, "func"),
            field(frame, "addr"), file, lineText.isEmpty() ? 0 : Integer.parseInt(lineText) - 1, suspensionCause);
    }

    private static String field(MITuple tuple, String name) {
        MIValue value = tuple.getField(name);
        return value == null ? "" : value.toString();
    }

    public String getThreadId() {
        return threadId;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public String getName() {
        return funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getAddrString() {
        return addrString;
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    public LldbSuspendCause getSuspensionCause() {
        return suspensionCause;
    }

    /**
     * The same function of the same thread is the same frame across steps.
     *
     * @return equality object
     */
    public String getEqualityObject() {
        return threadId + ":" + frameIndex + ":" + funcName;
    }
}
