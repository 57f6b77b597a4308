/*
 * Opens the MySQL entity dialog for the current project. In a popup menu the action appears only
 * when a directory is selected; elsewhere it is always visible and is enabled once a project is
 * open. The selected directory is passed to the dialog, or null when the selection is a file or
 * missing.
 */
package com.ixlenia.protoplugin;

import com.ixlenia.protoplugin.mysql.MysqlEntityDialog;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class MysqlEntityFromFolderAction extends AnAction {

    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        VirtualFile vf = e.getData(CommonDataKeys.VIRTUAL_FILE);
        boolean dir = vf != null && vf.isDirectory();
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
        VirtualFile vf = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // A selected file is treated the same as no selection.
        VirtualFile folder = vf != null && vf.isDirectory() ? vf : null;
        new MysqlEntityDialog(project, folder).showAndGet();
    }
}
