// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.extension;

public interface JsonSchemaProviderFactory {
}
