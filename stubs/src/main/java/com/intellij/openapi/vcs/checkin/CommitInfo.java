package com.intellij.openapi.vcs.checkin;

/** Stand-in for the IntelliJ Platform: the commit a check runs for. */
public interface CommitInfo {
}
