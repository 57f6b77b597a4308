package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform: an intention offered for the element under the caret. */
public abstract class PsiElementBaseIntentionAction {

    /**
     * Abstract in this stub; the platform's base intention class returns the text given to
     * setText.
     */
    @NotNull
    public abstract String getText();

    @NotNull
    public abstract String getFamilyName();

    public abstract boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element);

    public abstract void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException;

    public boolean startInWriteAction() {
        return true;
    }
}
