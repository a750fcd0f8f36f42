// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.extension;

/** Where a JSON schema comes from. */
public enum SchemaType {
    schema, userSchema, remoteSchema, embeddedSchema
}
