// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.impl;

public class JsonSchemaVersion {
}
