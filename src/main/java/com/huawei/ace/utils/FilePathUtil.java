/*
 * Computes where a PSI element's file lies relative to the project directory, after normalizing
 * both paths to the platform separator; it returns null when the file has no virtual file or lies
 * outside the project.
 */
package com.huawei.ace.utils;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.File;

import org.wso2.lsp4intellij.utils.FileUtils;

public class FilePathUtil {

    public static String getLocationString(PsiElement element) {
        Project project = element.getProject();
        VirtualFile file = element.getContainingFile().getVirtualFile();
        if (file == null) {
            return null;
        }

        String uri = getRealFilePath(file.getPath());
        String projectUri = getRealFilePath(project.getPresentableUrl());

        if (uri == null || projectUri == null) {
            return null;
        }

        int startIndex = projectUri.length();
        // The character after the project prefix must be a separator, so project "/work/app"
        // accepts "/work/app/src/a.js", giving "/src/a.js", but rejects "/work/apple/a.js".
        if (!uri.startsWith(projectUri)
                || (uri.length() > startIndex && uri.charAt(startIndex) != File.separatorChar)) {
            return null;
        }
        return uri.substring(startIndex);
    }

    public static String getRealFilePath(String uri) {
        if (uri == null) {
            return null;
        }

        String url = uri.replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("\\\\", File.separator);

        return url;
    }
}
