/*
 * Opens JsonToJavaDialog to turn pasted JSON into a Java class file, with a folder chosen in the
 * project view as the output directory when one is selected.
 */
package com.ixlenia.protoplugin.json;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class JsonToJavaAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        boolean dir = file != null && file.isDirectory();
        // In popups the action appears only on directories; elsewhere it is enabled whenever a
        // project is open.
        if (ActionPlaces.isPopupPlace(e.getPlace())) {
            e.getPresentation().setEnabledAndVisible(dir);
        } else {
            e.getPresentation().setVisible(true);
            e.getPresentation().setEnabled(project != null);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // A selected file that is not a directory gives a null folder, and the dialog then asks
        // the user to pick a directory.
        VirtualFile folder = file != null && file.isDirectory() ? file : null;
        new JsonToJavaDialog(project, folder).showAndGet();
    }
}
