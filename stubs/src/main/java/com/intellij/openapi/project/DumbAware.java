package com.intellij.openapi.project;

/** Stand-in for the IntelliJ Platform: marks a part that may run while indexes are being built. */
public interface DumbAware {
}
