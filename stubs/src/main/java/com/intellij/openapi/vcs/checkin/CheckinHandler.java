package com.intellij.openapi.vcs.checkin;

/** Stand-in for the IntelliJ Platform: takes part in one commit. */
public abstract class CheckinHandler {
}
