/*
 * Helpers for a keystore path text field. One derives the parent directory of a path that exists.
 * The other opens the IDE single-file chooser and writes the chosen path back into the field. The
 * chooser starts at the typed path if it exists, else at the project's remembered
 * LAST_KEYSTORE_PATH value if that exists, else at the user's home directory. Nothing here stores
 * a new remembered path.
 */
package com.huawei.certificate.util;

import com.huawei.certificate.constant.KeytoolConstant;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * 生成csr 文件路径读取
 *
 */
public class KeyCSRFileUtil {
    /**
     * 获取父目录路径
     *
     * @param path 当前字符串路径
     * @return 父目录路径
     */
    public static Optional<String> getParentPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return Optional.empty();
        }
        // Only existing paths yield a parent, for example an existing "/a/b/store.p12" gives
        // "/a/b" while a path that does not exist gives empty.
        if (Paths.get(path).toFile().exists()) {
            Path parentPath = Paths.get(path).getParent();
            // A root path has no parent and gives empty.
            if (parentPath == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(parentPath.toString());
        }
        return Optional.empty();
    }

    /**
     * 打开本地文件，确定keyStore路径
     *
     * @param keyStorePathInput 路径输入栏
     * @param project           作用域
     * @param rootPanel         打开的对话框父布局
     */
    public static void excuteChooseExisting(JTextField keyStorePathInput, Project project, JPanel rootPanel) {
        final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        String keyStorePath = keyStorePathInput.getText().trim();
        VirtualFile keyStoreVirtualFile;
        File keyStoreFile = new File(keyStorePath);
        // An empty field becomes new File(""), which does not exist, so the remembered path or the
        // home directory is used.
        if (keyStoreFile.exists()) {
            keyStoreVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(keyStoreFile);
        } else {
            // Read from project-level properties under LAST_KEYSTORE_PATH; when it is unset or the
            // file is gone, the chooser starts in the user's home directory.
            String lastKeystorePath = PropertiesComponent.getInstance(project).getValue(
                    KeytoolConstant.LAST_KEYSTORE_PATH);
            if (lastKeystorePath == null) {
                keyStoreVirtualFile = VfsUtil.getUserHomeDir();
            } else {
                File lastKeyStoreFile = new File(lastKeystorePath);
                if (lastKeyStoreFile.exists()) {
                    keyStoreVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(lastKeyStoreFile);
                } else {
                    keyStoreVirtualFile = VfsUtil.getUserHomeDir();
                }
            }
        }
        VirtualFile file = FileChooser.chooseFile(descriptor, rootPanel, null, keyStoreVirtualFile);
        // A null result means the dialog was cancelled, and the field is left unchanged.
        if (file == null) {
            return;
        }
        // VFS paths use '/', so the path is converted to the platform's separators before it is
        // shown.
        keyStorePathInput.setText(FileUtil.toSystemDependentName(file.getPath()));
    }
}
