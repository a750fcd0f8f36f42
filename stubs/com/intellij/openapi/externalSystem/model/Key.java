// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

/** The kind of data a node holds; data of lighter kinds is imported first. */
public class Key<T> {
    private final String dataType;
    private final int processingWeight;

    public Key(String dataType, int processingWeight) {
        this.dataType = dataType;
        this.processingWeight = processingWeight;
    }

    public static <T> Key<T> create(Class<T> dataClass, int processingWeight) {
        return new Key<>(dataClass.getName(), processingWeight);
    }

    public String getDataType() {
        return dataType;
    }

    public int getProcessingWeight() {
        return processingWeight;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && dataType.equals(((Key<?>) other).dataType);
    }

    @Override
    public int hashCode() {
        return dataType.hashCode();
    }

    @Override
    public String toString() {
        return dataType;
    }
}
