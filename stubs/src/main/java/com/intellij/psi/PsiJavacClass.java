package com.intellij.psi;

import com.sun.source.util.JavacTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.NestingKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.lang.model.util.Types;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a class as the JDK's compiler sees it, from source or from a class file. */
public final class PsiJavacClass implements PsiClass {
    private final JavacTask task;
    private final TypeElement element;
    private final PsiElement parent;

    PsiJavacClass(JavacTask task, TypeElement element, @Nullable PsiElement parent) {
        this.task = task;
        this.element = element;
        this.parent = parent;
    }

    /** The class around this one in its file, or the file; null for a class reached by resolving a type. */
    @Nullable
    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Nullable
    @Override
    public String getName() {
        return element.getSimpleName().length() == 0 ? null : element.getSimpleName().toString();
    }

    @Nullable
    @Override
    public String getQualifiedName() {
        NestingKind nesting = element.getNestingKind();
        return nesting == NestingKind.ANONYMOUS || nesting == NestingKind.LOCAL
                ? null
                : element.getQualifiedName().toString();
    }

    @Nullable
    @Override
    public PsiIdentifier getNameIdentifier() {
        return getName() == null ? null : new PsiJavacIdentifier(this, element);
    }

    @Override
    public boolean isEnum() {
        return element.getKind() == ElementKind.ENUM;
    }

    @Override
    public PsiField[] getFields() {
        return ElementFilter.fieldsIn(element.getEnclosedElements()).stream()
                .map(field -> PsiJavacField.of(task, field, this))
                .toArray(PsiField[]::new);
    }

    @Override
    public PsiField[] getAllFields() {
        List<PsiField> fields = new ArrayList<>();
        addAllFields(this, new HashSet<>(), fields);
        return fields.toArray(new PsiField[0]);
    }

    /** Adds the fields of the class and of its supertypes, each class once. */
    private void addAllFields(PsiJavacClass psiClass, Set<TypeElement> seen, List<PsiField> fields) {
        if (!seen.add(psiClass.element)) {
            return;
        }
        fields.addAll(List.of(psiClass.getFields()));
        for (TypeMirror supertype : task.getTypes().directSupertypes(psiClass.element.asType())) {
            if (supertype.getKind() == TypeKind.DECLARED) {
                TypeElement superclass = (TypeElement) ((DeclaredType) supertype).asElement();
                addAllFields(new PsiJavacClass(task, superclass, null), seen, fields);
            }
        }
    }

    /** True when this class is the named class or a subtype of it; for InheritanceUtil. */
    public boolean isInheritor(String baseClassName) {
        TypeElement base = task.getElements().getTypeElement(baseClassName);
        Types types = task.getTypes();
        return base != null && types.isSubtype(types.erasure(element.asType()), types.erasure(base.asType()));
    }
}
