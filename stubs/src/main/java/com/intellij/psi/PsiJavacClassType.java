package com.intellij.psi;

import com.sun.source.util.JavacTask;

import java.util.Locale;

import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.WildcardType;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a class type as the JDK's compiler sees it; an error type resolves to null. */
final class PsiJavacClassType extends PsiClassType {
    private final JavacTask task;
    private final DeclaredType type;

    private PsiJavacClassType(JavacTask task, DeclaredType type) {
        this.task = task;
        this.type = type;
    }

    /** The PSI type for a type of the compiler's model; type variables and the like get a plain PsiType. */
    @Nullable
    static PsiType psiType(JavacTask task, @Nullable TypeMirror type) {
        if (type == null) {
            return null;
        }
        TypeKind kind = type.getKind();
        if (kind.isPrimitive()) {
            return new PsiPrimitiveType(kind.name().toLowerCase(Locale.ROOT));
        }
        switch (kind) {
            case ARRAY:
                return new PsiArrayType();
            case DECLARED:
            case ERROR:
                return new PsiJavacClassType(task, (DeclaredType) type);
            case WILDCARD:
                WildcardType wildcard = (WildcardType) type;
                return new PsiWildcardType(
                        psiType(task, wildcard.getExtendsBound()), psiType(task, wildcard.getSuperBound()));
            default:
                return new PsiType() {
                };
        }
    }

    @Nullable
    @Override
    public PsiClass resolve() {
        return type.getKind() == TypeKind.DECLARED
                ? new PsiJavacClass(task, (TypeElement) type.asElement(), null)
                : null;
    }

    @Override
    public PsiType[] getParameters() {
        return type.getTypeArguments().stream().map(argument -> psiType(task, argument)).toArray(PsiType[]::new);
    }
}
