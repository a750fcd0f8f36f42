/*
 * Chooses the structure view for a file. A JSON file in the resource element folder whose name is
 * in the fixed list gets the resource-specific tree. Every other file gets the platform's default
 * JSON structure model. The choice is made from the file alone on each call. The returned builder
 * then creates a new model, for that same file and the given editor, each time one is requested.
 */
package com.huawei.deveco.res.json.structureview;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.structureView.JsonStructureViewModel;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件称：ResourceJsonStructureViewBuilderFactory
 * 文件描述：调用json schema结构结构的工厂类，编写的类
 */

public class ResourceJsonStructureViewBuilderFactory implements PsiStructureViewFactory {
    /**
     * Names are matched exactly and case-sensitively against psiFile.getName(). So strings.json or
     * String.json in the element folder falls back to the default tree.
     */
    private static final String[] FILE_NAME_STR = {
            "boolean.json","color.json","float.json","intarray.json","integer.json","pattern.json","plural.json","strarray.json","string.json","theme.json"};
    /**
     * 获取结构树实例
     *
     * @param psiFile 输入psiFile
     * @return 结构树实例
     */
    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder(
            @NotNull final PsiFile psiFile) {
        // element目录下的资源json文件使用资源结构树，其余使用默认json结构树
        if (HosResourceUtil.isInResourceSubdirectory(psiFile, ResourceFolderType.ELEMENT.getName())
                && psiFile instanceof JsonFile && Arrays.asList(FILE_NAME_STR).contains(psiFile.getName())) {
            // The JsonFile check above is needed because ResourceJsonStructureViewModel casts the
            // file to JsonFile in its constructor.
            return new TreeBasedStructureViewBuilder() {
                @NotNull
                @Override
                public StructureViewModel createStructureViewModel(
                        @Nullable Editor editor) {
                    return new ResourceJsonStructureViewModel(psiFile, editor);
                }
            };
        }
        // Fallback for any file that fails one of the three checks above.
        return new TreeBasedStructureViewBuilder() {
            @NotNull
            @Override
            public StructureViewModel createStructureViewModel(
                    @Nullable Editor editor) {
                return new JsonStructureViewModel(psiFile, editor);
            }
        };
    }
}
