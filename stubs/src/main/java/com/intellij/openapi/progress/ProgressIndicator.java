package com.intellij.openapi.progress;

/** Stand-in for the IntelliJ Platform: the progress of a background task, kept but not drawn. */
public class ProgressIndicator {
    private volatile boolean indeterminate;
    private volatile double fraction;
    private volatile String text2 = "";

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
