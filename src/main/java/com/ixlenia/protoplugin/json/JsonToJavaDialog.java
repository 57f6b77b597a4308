/*
 * A dialog that collects a class name, a package and JSON text, turns them into Java source with
 * JsonToJavaGenerator, and writes that source as a new file in the given folder. The package field
 * starts with a value inferred from the folder. doOKAction validates the inputs in order,
 * generates the source outside the write action, and creates the file inside a WriteCommandAction.
 * The dialog closes only when no warning or error was shown.
 */
package com.ixlenia.protoplugin.json;

import com.ixlenia.protoplugin.PackageInference;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public final class JsonToJavaDialog extends DialogWrapper {
    private final Project project;
    @Nullable
    private final VirtualFile folder;
    private final JBTextArea jsonArea;
    private final JTextField classNameField;
    private final JTextField packageField;

    public JsonToJavaDialog(Project project, @Nullable VirtualFile folder) {
        super(project);
        this.project = project;
        this.folder = folder;
        setTitle("Json 转 Java");
        jsonArea = new JBTextArea(12, 48);
        jsonArea.setLineWrap(true);
        jsonArea.setWrapStyleWord(true);
        classNameField = new JTextField(32);
        // The package is pre-filled from the output folder so that it matches the directory in the
        // common case, but the user can still edit it.
        packageField = new JTextField(PackageInference.inferPackage(folder), 32);
        // init must come after all the fields are set, because it calls createCenterPanel, which
        // adds these components.
        init();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        JPanel root = new JPanel(new GridBagLayout());
        root.setBorder(JBUI.Borders.empty(8));
        // One constraints object is reused for every cell, so each row must reset gridx and
        // weightx before it adds a component.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = JBUI.insets(4);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        root.add(new JBLabel("Java 类名（不含 .java）:"), c);
        c.gridx = 1;
        c.weightx = 1;
        root.add(classNameField, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        root.add(new JBLabel("包名:"), c);
        c.gridx = 1;
        c.weightx = 1;
        root.add(packageField, c);

        c.gridy++;
        c.gridx = 0;
        // Spanning both columns lets the label and the JSON area use the full width below the
        // two-column form rows.
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 0;
        root.add(new JBLabel("JSON（根须为对象 {}）:"), c);
        c.gridy++;
        // BOTH fill with weighty 1 gives all extra vertical space to the JSON area when the dialog
        // is resized.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        JBScrollPane scroll = new JBScrollPane(jsonArea);
        scroll.setPreferredSize(new Dimension(480, 220));
        root.add(scroll, c);
        return root;
    }

    @Override
    protected void doOKAction() {
        String rawName = classNameField.getText().trim();
        if (rawName.isEmpty()) {
            Messages.showWarningDialog(project, "请填写类名。", "Json 转 Java");
            return;
        }
        if (!isValidJavaIdentifier(rawName)) {
            Messages.showWarningDialog(project, "类名不是合法 Java 标识符。", "Json 转 Java");
            return;
        }
        String json = jsonArea.getText().trim();
        if (json.isEmpty()) {
            Messages.showWarningDialog(project, "请填写 JSON。", "Json 转 Java");
            return;
        }
        // The folder is checked after the inputs, so the user still sees the missing-name and
        // empty-JSON warnings first.
        if (folder == null || !folder.isDirectory()) {
            Messages.showWarningDialog(project, "请在项目树中选择输出目录。", "Json 转 Java");
            return;
        }
        String pkg = packageField.getText().trim();
        String src;
        try {
            // Parse or generation failures are shown with the exception's message, and the dialog
            // stays open so the JSON can be corrected.
            src = JsonToJavaGenerator.generate(json, rawName, pkg);
        } catch (Exception ex) {
            Messages.showErrorDialog(project, ex.getMessage(), "JSON 解析失败");
            return;
        }
        // For example, "User" becomes "User.java".
        String fileName = rawName.endsWith(".java") ? rawName : rawName + ".java";
        // Single-element arrays let the lambda report its outcome, since locals captured by a
        // lambda must be effectively final.
        int[] created = {0};
        int[] skipped = {0};
        WriteCommandAction.runWriteCommandAction(project, () -> {
            PsiDirectory psiDir = PsiManager.getInstance(project).findDirectory(folder);
            // If the folder has no PSI directory, both counters stay at 0, so no message is shown
            // and the dialog still closes below.
            if (psiDir == null) {
                return;
            }
            // An existing file is never overwritten; the warning below returns early and keeps the
            // dialog open so another name can be tried.
            if (psiDir.findFile(fileName) != null) {
                skipped[0]++;
                return;
            }
            PsiFileFactory factory = PsiFileFactory.getInstance(project);
            PsiFile psiFile = factory.createFileFromText(fileName, JavaLanguage.INSTANCE, src);
            psiDir.add(psiFile);
            created[0]++;
        });
        if (skipped[0] > 0) {
            Messages.showWarningDialog(project, "文件已存在，未覆盖: " + fileName, "Json 转 Java");
            return;
        }
        if (created[0] > 0) {
            Messages.showInfoMessage(project, "已生成: " + fileName, "Json 转 Java");
        }
        // Reached after a successful create, or silently when no PSI directory was found.
        super.doOKAction();
    }

    /**
     * Only character categories are checked, so "Order2" passes and "2Order" fails at its first
     * character.
     */
    private static boolean isValidJavaIdentifier(String name) {
        if (name.isEmpty()) {
            return false;
        }
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
