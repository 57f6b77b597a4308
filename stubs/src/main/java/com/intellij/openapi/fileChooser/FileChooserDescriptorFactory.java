/*
 * Makes a file chooser descriptor that is marked to choose folders.
 */
package com.intellij.openapi.fileChooser;

/** Stand-in for the IntelliJ Platform. */
public final class FileChooserDescriptorFactory {
    private FileChooserDescriptorFactory() {
    }

    public static FileChooserDescriptor createSingleFolderDescriptor() {
        return new FileChooserDescriptor(true);
    }
}
