package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a task run with a progress indicator. */
public abstract class Task {
    private final String title;

    protected Task(@Nullable Project project, String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract void run(@NotNull ProgressIndicator indicator);

    /** A task run on a background thread. */
    public abstract static class Backgroundable extends Task {
        public Backgroundable(@Nullable Project project, String title, boolean canBeCancelled) {
            super(project, title);
        }
    }
}
