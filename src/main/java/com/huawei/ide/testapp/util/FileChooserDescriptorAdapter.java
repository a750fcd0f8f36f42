/*
 * Builds an IntelliJ file chooser descriptor that accepts one file with an app or hap extension
 * and rejects it when it is too large. The chooser calls isFileVisible to filter the listing and
 * validateSelectedFiles on confirmation. Both use isFileAvailable for the extension test, and
 * validation then applies setMaxFileSize, whose limit depends on CommonProperties.isForceEn().
 */
package com.huawei.ide.testapp.util;

import com.huawei.ide.testapp.util.common.CommonProperties;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * FileChooserDescriptorAdapter
 *
 */
public final class FileChooserDescriptorAdapter {
    /**
     * Size limits in whole gibibytes: 1 when isForceEn() is true, 2 otherwise.
     */
    private static final int APP_FILE_SIZE_MAX_OVERSEA = 1;
    private static final int APP_FILE_SIZE_MAX_DOMESTIC = 2;

    private FileChooserDescriptorAdapter() {
    }

    /**
     * createHapOrAppFileDescriptor
     *
     * @return FileChooserDescriptor
     */
    public static FileChooserDescriptor createHapOrAppFileDescriptor() {
        // The flags select files only, with no folders, no jars or jar contents, and no multiple
        // selection.
        return new FileChooserDescriptor(true, false, false, false, false,
                false) {
            @Override
            public void validateSelectedFiles(@NotNull final VirtualFile[] files) throws Exception {
                Objects.requireNonNull(files, "files should not be null");
                // Each file must pass the extension test before its size is checked, and the first
                // failure throws and stops validation.
                for (VirtualFile virtualFile : files) {
                    if (!isFileAvailable(virtualFile)) {
                        throw new IllegalArgumentException(CloudMessageBundle.message("COMMON_SELECT_TYPE_ERROR"));
                    }

                    setMaxFileSize(virtualFile);
                }
            }

            @Override
            public boolean isFileVisible(final VirtualFile file, final boolean showHiddenFiles) {
                // Directories stay visible whatever their name, so the user can browse into them.
                if (file.isDirectory()) {
                    return true;
                }
                if (!super.isFileVisible(file, showHiddenFiles)) {
                    return false;
                }
                return isFileAvailable(file);
            }
        };
    }

    /**
     * check the format of the input file
     * @param virtualFile
     * @return
     */
    public static boolean isFileAvailable(VirtualFile virtualFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        // Only the text after the last dot counts, compared ignoring case, so "build.HAP" passes
        // and "app.zip" fails; a name with no dot is compared whole.
        String[] extNameList = file.getName().split("\\.");
        String extName = extNameList[extNameList.length - 1];
        return extName.equalsIgnoreCase("app") || extName.equalsIgnoreCase("hap");
    }

    private static void setMaxFileSize(VirtualFile virtualFile) {
        File file = VfsUtil.virtualToIoFile(virtualFile);
        if (CommonProperties.isForceEn()) {
            // Integer division by 2^30 rounds down, so files at or above the limit are rejected: a
            // 1.5 GiB file gives 1, which is rejected under the limit of 1 but accepted under 2.
            if (file.length() / (1 << 30) >= APP_FILE_SIZE_MAX_OVERSEA) {
                throw new IllegalArgumentException(CloudMessageBundle.message("TESTCENTER_APP_SIZE_OVERSEA"));
            }
        } else {
            if (file.length() / (1 << 30) >= APP_FILE_SIZE_MAX_DOMESTIC) {
                throw new IllegalArgumentException(CloudMessageBundle.message("TESTCENTER_APP_SIZE_DOMESTIC"));
            }
        }
    }
}
