package com.intellij.openapi.vcs.checkin;

/** Stand-in for the IntelliJ Platform: why a commit should not go on. */
public interface CommitProblem {
    String getText();
}
