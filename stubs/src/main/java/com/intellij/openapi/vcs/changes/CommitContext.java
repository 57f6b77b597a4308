package com.intellij.openapi.vcs.changes;

/** Stand-in for the IntelliJ Platform: data shared by the checks of one commit. */
public final class CommitContext {
}
