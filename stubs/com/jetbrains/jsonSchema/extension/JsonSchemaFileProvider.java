// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

/** Gives the schema of the JSON files it makes available. */
public interface JsonSchemaFileProvider {
    boolean isAvailable(VirtualFile file);

    String getName();

    VirtualFile getSchemaFile();

    SchemaType getSchemaType();

    default JsonSchemaVersion getSchemaVersion() {
        return JsonSchemaVersion.SCHEMA_4;
    }

    default boolean isUserVisible() {
        return true;
    }
}
