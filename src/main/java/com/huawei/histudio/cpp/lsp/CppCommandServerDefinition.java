/*
 * Describes how to launch a clangd-based language server from a command line, and also keeps the
 * location of the clangd binary so that start refuses to launch when that binary is missing.
 * Equality and hashing cover the extension string, the command array and the clangd file. Two
 * definitions that differ only in binary path are therefore treated as distinct.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * 相比RawCommandServerDefinition，Cpp多了一个clangd Binary File的存放路径，Cpp启动需要Check
 */
public class CppCommandServerDefinition extends RawCommandServerDefinition {
    /**
     * clangd binary file path
     */
    File clangd;

    /**
     * Keeps the clangd file next to the extension, language-id map and command that the parent
     * stores; toString and start call methods on this file, so it must be non-null.
     */
    public CppCommandServerDefinition(String ext, Map<String, String> languageIds, String[] command, File clangd) {
        super(ext, languageIds, command);
        this.clangd = clangd;
    }

    public CppCommandServerDefinition(String ext, String[] command, File clangdPath) {
        super(ext, command);
        this.clangd = clangdPath;
    }

    @Override
    public String toString() {
        return "CppCommandServerDefinition : " + String.join(" ", this.command) + " clangd path: " + clangd.toString();
    }

    /**
     * 在Lsp服务启动时检查clangd二进制文件是否存在
     *
     * @param workingDir 工作目录
     * @return inputStream-outputStream
     * @throws IOException 异常信息
     */
    @Override
    public Pair<InputStream, OutputStream> start(String workingDir) throws IOException {
        // The existence check runs on every start, so a binary removed after registration fails
        // here with an IOException instead of the command being launched.
        if (!clangd.exists()) {
            throw new IOException("SDK binary file does not exist.");
        }
        return super.start(workingDir);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CppCommandServerDefinition) {
            CppCommandServerDefinition commandsDef = (CppCommandServerDefinition) obj;
            return this.ext.equals(commandsDef.ext) && Arrays.equals(this.command, commandsDef.command)
                    && FileUtil.filesEqual(this.clangd, commandsDef.clangd);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The weights 3 and 7 mix the same three parts that equals compares, keeping hashCode
        // consistent with it; Arrays.hashCode hashes the command by content, matching
        // Arrays.equals.
        return this.ext.hashCode() + 3 * Arrays.hashCode(this.command) + 7 * FileUtil.fileHashCode(this.clangd);
    }
}
