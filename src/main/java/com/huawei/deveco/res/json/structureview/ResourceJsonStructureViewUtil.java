package com.huawei.deveco.res.json.structureview;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 文件称：ResourceJsonStructureViewUtil
 * 文件描述：调用json schema结构结构的工具类
 */

public class ResourceJsonStructureViewUtil {

    /**
     * 获取json文件名称
     *
     * @param psiFile 输入参数
     * @return 第一个"."之前的文件名，无"."时返回空字符串
     */
    public static String getJsonFileName(@NotNull PsiFile psiFile) {
        String fileName = psiFile.getName();
        // get "xxx" string from xxx.json
        int index = fileName.indexOf(".");
        // Only the first dot counts: "a.b.json" gives "a", and ".json" gives an empty string.
        if (index == -1) {
            return "";
        }
        return fileName.substring(0, index);
    }
}
