package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform: fills a registered tool window. */
public interface ToolWindowFactory {
    default void init(@NotNull ToolWindow toolWindow) {
    }

    void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow);
}
