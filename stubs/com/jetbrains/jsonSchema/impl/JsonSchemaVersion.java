// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.impl;

/** The JSON schema draft a schema follows. */
public enum JsonSchemaVersion {
    SCHEMA_4, SCHEMA_6, SCHEMA_7
}
