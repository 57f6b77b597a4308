package com.intellij.openapi.progress;

/** Stand-in for the IntelliJ Platform: runs a background task on a thread of its own. */
public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public void run(Task task) {
        new Thread(() -> task.run(new ProgressIndicator()), task.getTitle()).start();
    }
}
