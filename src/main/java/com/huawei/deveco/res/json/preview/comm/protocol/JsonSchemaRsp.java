/*
 * Carries an error code together with a JSON schema text and a schema type string as one response
 * value.
 */
package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * JsonSchemaRsp
 */
public class JsonSchemaRsp {
    int errorCode;
    String jsonSchema;
    String schemaType;

    /**
     * json schema rps handle
     *
     * @param errorCode errorCode
     * @param jsonSchema jsonScheme string
     * @param schemaType schemaType
     */
    public JsonSchemaRsp(int errorCode, String jsonSchema, String schemaType) {
        this.errorCode = errorCode;
        this.jsonSchema = jsonSchema;
        this.schemaType = schemaType;
    }

    /**
     * Builds an error-only response: the schema text and the schema type both stay null, so only
     * the error code carries information.
     */
    public JsonSchemaRsp(int errorCode) {
        this(errorCode, null, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getJsonSchema() {
        return jsonSchema;
    }

    public String getSchemaType() {
        return schemaType;
    }
}
