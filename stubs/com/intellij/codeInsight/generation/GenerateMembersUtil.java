// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** Inserts generated members into a file. */
public class GenerateMembersUtil {
    /** Inserts the members' text at the offset, one after the other; each info then holds its member in the file. */
    @SuppressWarnings("unchecked")
    public static <T extends GenerationInfo> List<T> insertMembersAtOffset(PsiFile file, int offset, List<T> infos) {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(file.getProject());
        Document document = documents.getDocument(file);
        int at = offset;
        int[] starts = new int[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            String text = "\n" + infos.get(i).getPsiMember().getText() + "\n";
            document.insertString(at, text);
            starts[i] = at + 1;
            at += text.length();
        }
        documents.commitDocument(document);
        PsiFile committed = documents.getPsiFile(document);
        for (int i = 0; i < infos.size(); i++) {
            PsiMember inserted = PsiTreeUtil.findElementOfClassAtOffset(committed, starts[i], PsiMember.class, true);
            if (inserted != null && infos.get(i) instanceof PsiGenerationInfo) {
                ((PsiGenerationInfo<PsiMember>) infos.get(i)).setPsiMember(inserted);
            }
        }
        return infos;
    }
}
