package com.huawei.ace.refactor;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the media files (images, audio, video) of the JavaScript source tree, whose references the server tracks.
 */
public class LSPMediaFileUtil {
    private static final String JS_DIR = "src/main/js";

    private static final Set<String> MEDIA_EXTENSIONS = new HashSet<>(Arrays.asList(
        "png", "jpg", "jpeg", "gif", "bmp", "svg", "webp", "mp3", "mp4"));

    /**
     * Whether the element is a media file under src/main/js.
     *
     * @param element the element
     * @return true for a media file of the JavaScript source tree
     */
    public static boolean isMediaFile(PsiElement element) {
        if (!(element instanceof PsiFile)) {
            return false;
        }
        VirtualFile file = ((PsiFile) element).getVirtualFile();
        if (file == null || file.getCanonicalPath() == null || !file.getCanonicalPath().contains(JS_DIR)) {
            return false;
        }
        return MEDIA_EXTENSIONS.contains(FileUtilRt.getExtension(file.getName()).toLowerCase(Locale.ROOT));
    }
}
