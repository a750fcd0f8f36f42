/*
 * Mutable holder for an extracted superclass's name, its member infos and the target file.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public class SuperclassExtractionData {
    public String superclassName;
    public Collection<CPPMemberInfo> memberInfos;
    public VirtualFile targetFile;
}
