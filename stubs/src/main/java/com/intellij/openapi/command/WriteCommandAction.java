package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: runs a change to files as one command; here it simply runs it. */
public final class WriteCommandAction {
    private WriteCommandAction() {
    }

    public static void runWriteCommandAction(@Nullable Project project, Runnable runnable) {
        runnable.run();
    }
}
