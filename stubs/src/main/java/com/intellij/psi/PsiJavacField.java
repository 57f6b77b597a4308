package com.intellij.psi;

import com.sun.source.util.JavacTask;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.VariableElement;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a field as the JDK's compiler sees it. */
class PsiJavacField implements PsiField {
    private final JavacTask task;
    private final VariableElement element;
    private final PsiClass parent;

    private PsiJavacField(JavacTask task, VariableElement element, PsiClass parent) {
        this.task = task;
        this.element = element;
        this.parent = parent;
    }

    /** An enum constant is a PsiEnumConstant. */
    static PsiJavacField of(JavacTask task, VariableElement element, PsiClass parent) {
        return element.getKind() == ElementKind.ENUM_CONSTANT
                ? new EnumConstant(task, element, parent)
                : new PsiJavacField(task, element, parent);
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public String getName() {
        return element.getSimpleName().toString();
    }

    @Override
    public PsiType getType() {
        return PsiJavacClassType.psiType(task, element.asType());
    }

    /** Whether the field has the modifier of that name, such as {@code static}. */
    @Override
    public boolean hasModifierProperty(String name) {
        return element.getModifiers().stream().anyMatch(modifier -> modifier.toString().equals(name));
    }

    /** Stand-in for the IntelliJ Platform: a constant of an enum as the JDK's compiler sees it. */
    private static final class EnumConstant extends PsiJavacField implements PsiEnumConstant {
        EnumConstant(JavacTask task, VariableElement element, PsiClass parent) {
            super(task, element, parent);
        }
    }
}
