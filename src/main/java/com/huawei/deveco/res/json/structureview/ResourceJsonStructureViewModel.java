/*
 * Structure view model for the resource JSON files picked by the factory, rooted at a
 * ResourceJsonStructureViewElement for the whole file. The constructor casts the file to JsonFile,
 * so it must only be given JSON files. The label handed to children is the file name cut at its
 * first dot.
 */
package com.huawei.deveco.res.json.structureview;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件称：ResourceJsonStructureViewModel
 * 文件描述：json结构模型类
 */

public class ResourceJsonStructureViewModel extends StructureViewModelBase implements
        StructureViewModel.ElementInfoProvider {
    /**
     * 构造函数
     *
     * @param psiFile 输入参数psiFile
     * @param editor  输入参数编辑器
     */
    public ResourceJsonStructureViewModel(@NotNull PsiFile psiFile, @Nullable Editor editor) {
        super(psiFile, editor, new ResourceJsonStructureViewElement((JsonFile) psiFile,
                ResourceJsonStructureViewUtil.getJsonFileName(psiFile)));

        // Sets which PSI types the base model considers when it looks up the tree node for a
        // position in the editor.
        withSuitableClasses(JsonFile.class, JsonProperty.class, JsonObject.class, JsonArray.class);
        // Alphabetical sorting orders the name nodes by getAlphaSortKey, which is the quoted name
        // text.
        withSorters(Sorter.ALPHA_SORTER);
    }

    /**
     * 树结构前添加"+"行为
     *
     * @param element 树结构元素
     * @return boolean
     */
    @Override
    public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
        return false;
    }

    /**
     * 树结构最后一级是否为叶子节点行为
     *
     * @param element 树结构元素
     * @return boolean
     */
    @Override
    public boolean isAlwaysLeaf(StructureViewTreeElement element) {
        // Returning false lets the tree judge leaf status from getChildren, which is empty for
        // name nodes.
        return false;
    }
}
