package com.intellij.openapi.vcs.checkin;

/** Stand-in for the IntelliJ Platform: a commit problem told in text. */
public class TextCommitProblem implements CommitProblem {
    private final String text;

    public TextCommitProblem(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
