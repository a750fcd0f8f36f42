package com.huawei.dap.debug.breakpoints

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace

object DAPBreakpointHelper {
    /**
     * A breakpoint can go on a line of the file that holds code: some element on it, other than
     * white space and comments, that the predicate accepts.
     */
    @JvmStatic
    fun canPutAtLine(
        file: VirtualFile,
        line: Int,
        project: Project,
        isBreakable: (PsiElement, Document) -> Boolean
    ): Boolean {
        val document = FileDocumentManager.getInstance().getDocument(file) ?: return false
        if (line < 0 || line >= document.lineCount) {
            return false
        }
        val psiFile = PsiManager.getInstance(project).findFile(file) ?: return false
        var offset = document.getLineStartOffset(line)
        val end = document.getLineEndOffset(line)
        while (offset < end) {
            val element = psiFile.findElementAt(offset) ?: return false
            if (element !is PsiWhiteSpace && element !is PsiComment && isBreakable(element, document)) {
                return true
            }
            offset = maxOf(offset + 1, element.textRange.endOffset)
        }
        return false
    }
}
