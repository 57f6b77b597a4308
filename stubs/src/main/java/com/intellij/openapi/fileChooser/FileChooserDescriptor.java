package com.intellij.openapi.fileChooser;

/** Stand-in for the IntelliJ Platform: what a file chooser may pick, and its title. */
public class FileChooserDescriptor {
    private final boolean chooseFolders;
    private String title;

    public FileChooserDescriptor(boolean chooseFolders) {
        this.chooseFolders = chooseFolders;
    }

    public boolean isChooseFolders() {
        return chooseFolders;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
