package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform: makes a handler for each commit. */
public abstract class CheckinHandlerFactory {
    @NotNull
    public abstract CheckinHandler createHandler(@NotNull CheckinProjectPanel panel, @NotNull CommitContext commitContext);
}
