package com.intellij.openapi.components;

/** Stand-in for the IntelliJ Platform: a component whose state the platform saves and loads. */
public interface PersistentStateComponent<T> {
    T getState();

    void loadState(T state);
}
