/*
 * Supplies the icons shown for C/C++ symbols. getSymbolIcon switches on the symbol's kind and uses
 * its PSI element only where the kind alone is not enough: the containing file type for files, the
 * element itself for classes, and whether a member is a function. All icons are loaded once as
 * static fields when the class is initialised.
 */
package com.huawei.ideacpp;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.ideacpp.fileTypes.CCodeFile;
import com.huawei.ideacpp.fileTypes.CHeaderFile;
import com.huawei.ideacpp.fileTypes.CPPCodeFile;
import com.huawei.ideacpp.psi.query.ClassHeadTokenTypes;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

/**
 * CPP Icons.
 *
 */
public class CPPIcons {
    /** C icon */
    public static final Icon cIcon = IconLoader.getIcon("/icons/c-icon.png");

    /** Header icon for the file. */
    public static final Icon headerIcon = IconLoader.getIcon("/icons/h-icon.png");

    /** CPP icon for the file. */
    public static final Icon cppIcon = IconLoader.getIcon("/icons/cpp-icon.png");

    /** Default icon for the file. */
    public static final Icon defaultFileIcon = IconLoader.getIcon("/icons/h-icon.png");

    public static final Icon assocFileIcon = IconLoader.getIcon("/icons/assocFile.svg");

    /**
     * get symbol icon
     *
     * @param sym symbol
     * @return icon
     */
    public static Icon getSymbolIcon(ISymbol sym) {
        SymbolKind kind = sym.getKind();
        PsiElement psi = sym.getPsi();
        switch (kind) {
            case File:
                // File types are compared by identity with their singleton instances; any other
                // type falls through to defaultFileIcon.
                FileType ft = psi.getContainingFile().getFileType();
                if (ft == CCodeFile.INSTANCE) {
                    return cIcon;
                }
                if (ft == CPPCodeFile.INSTANCE) {
                    return cppIcon;
                }
                if (ft == CHeaderFile.INSTANCE) {
                    return headerIcon;
                }
                return defaultFileIcon;
            case Enum:
            case EnumValue:
                return AllIcons.Nodes.Enum;
            case Function:
            case Friend:
            case Constructor:
                return AllIcons.Nodes.Function;
            case Variable:
                return AllIcons.Nodes.Variable;
            case Alias:
                return AllIcons.Nodes.Alias;
            case Class:
                return getClassIcon(psi);
            case Namespace:
                return Constants.NAMESPACE_ICON;
            case Member:
                // Members are split by their PSI element: one that implements Functionish and
                // reports isFunction gets the function icon, and every other member, including
                // elements that are not Functionish, gets the variable icon.
                return psi instanceof Functionish && ((Functionish) psi).isFunction() ? AllIcons.Nodes.Function : AllIcons.Nodes.Variable;
            case Macro:
                return Constants.MACRO_ICON;
            default:
                // Kinds without a case of their own fall back to the C icon.
                return cIcon;
        }
    }

    /**
     * get class icon
     *
     * @param psi psi
     * @return Class icon
     */
    public static Icon getClassIcon(PsiElement psi) {
        // Each branch, and the fallback for elements that are not ClassHeadTokenTypes, returns the
        // same generic class node icon, so struct, union and class symbols look alike.
        if (psi instanceof ClassHeadTokenTypes) {
            ClassHeadTokenTypes ext = (ClassHeadTokenTypes) psi;
            if (ext.isStruct()) {
                return AllIcons.Nodes.Class;
            } else if (ext.isUnion()) {
                return AllIcons.Nodes.Class;
            } else if (ext.isClass()) {
                return AllIcons.Nodes.Class;
            }
        }
        return AllIcons.Nodes.Class;
    }
}
