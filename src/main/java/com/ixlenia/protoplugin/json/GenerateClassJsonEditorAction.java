/*
 * A context-menu and editor action that builds default-valued JSON for the innermost class around
 * the caret in a Java file. update runs the same caret lookup as actionPerformed to decide
 * visibility, so the action is offered exactly where actionPerformed can find a class.
 * actionPerformed asks for confirmation, passes the class to JavaClassToJsonBuilder and shows the
 * text in ShowJsonResultDialog.
 */
package com.ixlenia.protoplugin.json;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 右键菜单：在 Java 文件编辑器内、光标位于类中时，根据光标处最靠内的 {@link PsiClass} 生成 JSON。
 */
public final class GenerateClassJsonEditorAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        boolean inJavaClass = false;
        if (file instanceof PsiJavaFile && editor != null) {
            int offset = editor.getCaretModel().getOffset();
            PsiElement element = file.findElementAt(offset);
            // getParentOfType walks up from the caret's leaf element, so a caret inside a nested
            // or anonymous class selects that inner class rather than the outer one.
            PsiClass cls = PsiTreeUtil.getParentOfType(element, PsiClass.class);
            inJavaClass = cls != null;
        }
        boolean enabled = project != null && inJavaClass;
        // In popup menus the item is hidden when it does not apply; in other places it stays
        // visible but is greyed out, so menus keep a stable layout.
        if (ActionPlaces.isPopupPlace(e.getPlace())) {
            e.getPresentation().setEnabledAndVisible(enabled);
        } else {
            e.getPresentation().setVisible(true);
            e.getPresentation().setEnabled(enabled);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // These are checked again because the data context at invocation can differ from the one
        // seen by update.
        if (project == null || !(file instanceof PsiJavaFile) || editor == null) {
            return;
        }
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        PsiClass cls = PsiTreeUtil.getParentOfType(element, PsiClass.class);
        if (cls == null) {
            return;
        }
        // An anonymous class has no name.
        String name = cls.getName() != null ? cls.getName() : "匿名类";
        int choice = Messages.showYesNoDialog(
                project,
                "是否根据当前类「" + name + "」生成带默认值的 JSON？",
                "生成 JSON",
                Messages.getQuestionIcon()
        );
        if (choice != Messages.YES) {
            return;
        }
        // The fallback name is used only for the titles; the builder receives the PsiClass itself,
        // so anonymous classes are handled the same way.
        String json = JavaClassToJsonBuilder.buildPrettyJson(cls);
        new ShowJsonResultDialog(project, "JSON — " + name, json).show();
    }
}
