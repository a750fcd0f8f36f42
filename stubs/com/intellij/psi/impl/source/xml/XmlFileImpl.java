// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;

/** An XML file parsed from its view provider's text. */
public class XmlFileImpl extends PsiFileBase implements XmlFile {
    public XmlFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, XMLLanguage.INSTANCE);
    }

    @Override
    public XmlDocument getDocument() {
        return PsiTreeUtil.getChildOfType(this, XmlDocument.class);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlFile(this);
        } else {
            super.accept(visitor);
        }
    }
}
