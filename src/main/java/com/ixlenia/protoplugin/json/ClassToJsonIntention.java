/*
 * Offers an editor intention on a class's own name identifier. After a yes/no confirmation it
 * builds default-valued JSON from the class's fields with JavaClassToJsonBuilder and shows the
 * text in ShowJsonResultDialog. isAvailable decides where the intention is offered, and invoke
 * checks the parent class again before it uses it.
 */
package com.ixlenia.protoplugin.json;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/** 光标在类名标识符上时，弹窗确认后以当前类生成 JSON。 */
public final class ClassToJsonIntention extends PsiElementBaseIntentionAction {
    @NotNull
    @Override
    public String getFamilyName() {
        return "Idea-Plugin JSON";
    }

    @NotNull
    @Override
    public String getText() {
        return "是否生成 JSON（默认值）…";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!(element instanceof PsiIdentifier)) {
            return false;
        }
        if (!(element.getParent() instanceof PsiClass cls)) {
            return false;
        }
        PsiIdentifier id = cls.getNameIdentifier();
        // Only the class's declaring name identifier qualifies, so other identifiers that sit
        // directly under the class node do not offer the intention.
        return id != null && id.equals(element);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException {
        if (!(element.getParent() instanceof PsiClass cls)) {
            return;
        }
        int choice = Messages.showYesNoDialog(
                project,
                "是否根据当前类「" + cls.getName() + "」生成带默认值的 JSON？",
                "生成 JSON",
                Messages.getQuestionIcon()
        );
        // Any answer other than Yes, including closing the dialog, returns before any JSON is
        // built.
        if (choice != Messages.YES) {
            return;
        }
        String json = JavaClassToJsonBuilder.buildPrettyJson(cls);
        new ShowJsonResultDialog(project, "JSON — " + cls.getName(), json).show();
    }

    @Override
    public boolean startInWriteAction() {
        // False keeps the modal dialogs outside a write action; the result is only displayed and
        // the source is never edited.
        return false;
    }
}
