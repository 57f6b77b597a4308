package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform: a Java file on disk, parsed and attributed by the JDK's compiler with its
 * source root on the source path; the compiler task is kept, as its model answers for the elements.
 */
final class PsiJavacFile implements PsiJavaFile {
    private final VirtualFile virtualFile;
    private final JavacTask task;
    private final CompilationUnitTree unit;
    private final String text;

    PsiJavacFile(VirtualFile virtualFile) {
        this.virtualFile = virtualFile;
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8);
        // Errors in the code are left to the model (as error types); nothing is printed.
        task = (JavacTask) compiler.getTask(null, files, diagnostic -> { }, List.of("-proc:none"), null,
                files.getJavaFileObjects(virtualFile.toFile()));
        try {
            unit = task.parse().iterator().next();
            // The source root is the file's folder walked up once for each part of the package name.
            File root = virtualFile.toFile().getParentFile();
            if (unit.getPackageName() != null) {
                for (String part : unit.getPackageName().toString().split("\\.")) {
                    root = root.getParentFile();
                }
            }
            files.setLocation(StandardLocation.SOURCE_PATH, List.of(root));
            task.analyze();
            text = unit.getSourceFile().getCharContent(true).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getName() {
        return virtualFile.getName();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    /**
     * The name of a class or field when the offset is on it; otherwise a leaf whose parent is the innermost class
     * containing the offset, or the file.
     */
    @Nullable
    @Override
    public PsiElement findElementAt(int offset) {
        if (offset < 0 || offset >= text.length()) {
            return null;
        }
        Trees trees = Trees.instance(task);
        SourcePositions positions = trees.getSourcePositions();
        // A class is visited before the classes inside it, so these come outermost first.
        List<TreePath> classes = new ArrayList<>();
        new TreePathScanner<Void, Void>() {
            @Override
            public Void visitClass(ClassTree tree, Void unused) {
                if (positions.getStartPosition(unit, tree) <= offset && offset < positions.getEndPosition(unit, tree)) {
                    classes.add(getCurrentPath());
                }
                return super.visitClass(tree, unused);
            }
        }.scan(unit, null);
        PsiElement parent = this;
        for (TreePath path : classes) {
            parent = new PsiJavacClass(task, (TypeElement) trees.getElement(path), parent);
        }
        if (!classes.isEmpty()) {
            PsiJavacClass psiClass = (PsiJavacClass) parent;
            TreePath path = classes.get(classes.size() - 1);
            ClassTree tree = (ClassTree) path.getLeaf();
            if (isOnName(positions, tree, tree.getModifiers(), tree.getSimpleName(), offset)) {
                return psiClass.getNameIdentifier();
            }
            for (Tree member : tree.getMembers()) {
                if (member instanceof VariableTree field
                        && isOnName(positions, field, field.getType(), field.getName(), offset)) {
                    VariableElement element = (VariableElement) trees.getElement(new TreePath(path, field));
                    return new PsiJavacIdentifier(PsiJavacField.of(task, element, psiClass), element);
                }
            }
        }
        PsiElement leafParent = parent;
        return () -> leafParent;
    }

    /** Whether the offset is on the declaration's name: the first whole word of it after the part before the name. */
    private boolean isOnName(
            SourcePositions positions, Tree declaration, Tree beforeName, CharSequence name, int offset) {
        if (name.length() == 0) {
            return false;
        }
        long from = Math.max(positions.getStartPosition(unit, declaration), positions.getEndPosition(unit, beforeName));
        Matcher word = Pattern.compile("(?<!\\p{javaJavaIdentifierPart})" + Pattern.quote(name.toString())
                + "(?!\\p{javaJavaIdentifierPart})").matcher(text);
        return word.find((int) from) && word.start() <= offset && offset < word.end();
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        return null;
    }
}
