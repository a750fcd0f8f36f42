package com.huawei.ideacpp.psi.query;

/**
 * Which access keyword an access specifier was written with.
 */
public interface AccessSpecifierTokenTypes {
    boolean isPublic();

    boolean isProtected();

    boolean isPrivate();

    /**
     * The access level of the keyword; private when none of the three is set.
     */
    default AccessSpecifier getAccessSpecifier() {
        return isPublic() ? AccessSpecifier.PUBLIC : isProtected() ? AccessSpecifier.PROTECTED : AccessSpecifier.PRIVATE;
    }
}
