package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.fileTypes.CCEHeaderFile;
import com.huawei.ideacpp.fileTypes.CCECodeFile;
import com.huawei.ideacpp.fileTypes.CCodeFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Gives a C/C++ file the highlighter of its language: "C" for C sources, "CCE" for CCE files and
 * "CPP" for the rest, headers included.
 */
public class CPPSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        FileType type = virtualFile == null ? null : FileTypeRegistry.getInstance().getFileTypeByFile(virtualFile);
        if (type == CCodeFile.INSTANCE) {
            return new CPPSyntaxHighlighter("C");
        }
        if (type == CCECodeFile.INSTANCE || type == CCEHeaderFile.INSTANCE) {
            return new CPPSyntaxHighlighter("CCE");
        }
        return new CPPSyntaxHighlighter("CPP");
    }
}
