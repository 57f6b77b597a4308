package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;

/** Stand-in for the IntelliJ Platform: the commit being prepared. */
public interface CheckinProjectPanel {
    Project getProject();
}
