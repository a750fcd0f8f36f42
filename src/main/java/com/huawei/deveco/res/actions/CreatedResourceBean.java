package com.huawei.deveco.res.actions;

/**
 * The folders a "new resource directory" dialog asks for, passed on as JSON: a qualifier folder,
 * such as "base", and a type folder inside it, such as "element".
 */
public class CreatedResourceBean {
    private String qualifierName;

    private String typeName;

    public String getQualifierName() {
        return qualifierName;
    }

    public void setQualifierName(String qualifierName) {
        this.qualifierName = qualifierName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
