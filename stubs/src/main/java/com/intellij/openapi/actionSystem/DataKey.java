package com.intellij.openapi.actionSystem;

/** Stand-in for the IntelliJ Platform: a typed key into an action event's data. */
public final class DataKey<T> {
    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<>(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
