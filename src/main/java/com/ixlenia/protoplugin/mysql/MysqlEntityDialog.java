/*
 * A modal IDE dialog that reads MySQL table metadata over JDBC and writes one JPA entity source
 * file per ticked table into a chosen directory. The query button validates the URL, lists tables
 * on a background task, then on the UI thread replaces loadedTables and rebuilds the checkbox
 * list. Typing in the filter rebuilds that list and carries tick state through selectedByTable.
 * The generate button validates again, reconnects on a background task, builds every source text
 * in memory, then on the UI thread writes them in one write command, skipping file names that
 * already exist. Background tasks read the connection fields directly.
 */
package com.ixlenia.protoplugin.mysql;

import com.ixlenia.protoplugin.PackageInference;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MysqlEntityDialog extends DialogWrapper {

    /**
     * May be null, since the constructor accepts a null project; writeFilesOnEdt then writes
     * nothing.
     */
    private final Project project;

    private final JTextField jdbcUrlField = new JTextField(40);
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JTextField filterField = new JTextField(20);
    private final TextFieldWithBrowseButton outputDirField = new TextFieldWithBrowseButton();

    private final JPanel tableListPanel = new JPanel();
    /**
     * Holds a checkbox only for tables that pass the current filter, so getSelectedTables sees
     * only visible ticks.
     */
    private final Map<String, JCheckBox> tableChecks = new LinkedHashMap<>();
    /**
     * Check state by table name, kept across filter changes so a table the filter hides keeps its
     * tick. Cleared by a new query.
     */
    private final Map<String, Boolean> selectedByTable = new LinkedHashMap<>();

    /**
     * Full table list from the last successful query; it stays empty until then, which makes
     * applyFilter do nothing.
     */
    private List<String> loadedTables = Collections.emptyList();

    public MysqlEntityDialog(@Nullable Project project, @Nullable VirtualFile presetFolder) {
        super(project);
        this.project = project;
        setTitle("mysql转Jpa");
        if (presetFolder != null) {
            outputDirField.setText(presetFolder.getPath());
        }
        FileChooserDescriptor desc = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        desc.setTitle("选择实体类输出目录（通常为 .../src/main/java/...）");
        outputDirField.addBrowseFolderListener("选择目录", null, project, desc);

        tableListPanel.setLayout(new BoxLayout(tableListPanel, BoxLayout.Y_AXIS));
        tableListPanel.setBorder(JBUI.Borders.empty(4));

        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });

        // Must run after the fields are configured, because DialogWrapper builds the panel through
        // createCenterPanel during init.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel root = new JPanel(new BorderLayout(8, 8));

        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The same constraints object is reused for every cell, so weightx is reset to 0 for each
        // label and 1 for each field, letting only the field column grow.
        gc.weightx = 0.0;

        int row = 0;
        gc.gridx = 0;
        gc.gridy = row;
        form.add(new JLabel("JDBC URL:"), gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        jdbcUrlField.setToolTipText("例: jdbc:mysql://127.0.0.1:3306/dbname?useSSL=false&serverTimezone=UTC");
        form.add(jdbcUrlField, gc);

        row++;
        gc.gridx = 0;
        gc.gridy = row;
        gc.weightx = 0.0;
        form.add(new JLabel("用户名:"), gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        form.add(userField, gc);

        row++;
        gc.gridx = 0;
        gc.gridy = row;
        gc.weightx = 0.0;
        form.add(new JLabel("密码:"), gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        form.add(passwordField, gc);

        row++;
        gc.gridx = 0;
        gc.gridy = row;
        gc.weightx = 0.0;
        form.add(new JLabel("输出目录:"), gc);
        gc.gridx = 1;
        gc.weightx = 1.0;
        form.add(outputDirField, gc);

        JLabel hint = new JLabel("<html>提示：<b>必须包含库名</b>，例如 <code>host:3306/my_database</code> 或完整 JDBC URL。<br/>"
                + "仅填 <code>host:3306</code> 无法列出表，且易导致连接异常。<br/>"
                + "生成类使用 <code>jakarta.persistence</code> 注解。</html>");
        hint.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

        JPanel top = new JPanel(new BorderLayout(0, 8));
        top.add(hint, BorderLayout.NORTH);
        top.add(form, BorderLayout.CENTER);
        root.add(top, BorderLayout.NORTH);

        JPanel mid = new JPanel(new BorderLayout(4, 4));
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        JButton queryBtn = new JButton("查询表");
        queryBtn.addActionListener(e -> runQueryTables());
        toolbar.add(queryBtn);
        toolbar.add(new JLabel("搜索表名:"));
        toolbar.add(filterField);
        mid.add(toolbar, BorderLayout.NORTH);

        JBScrollPane scroll = new JBScrollPane(tableListPanel);
        scroll.setPreferredSize(new Dimension(560, 260));
        mid.add(scroll, BorderLayout.CENTER);
        root.add(mid, BorderLayout.CENTER);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        JButton genBtn = new JButton("生成 Java 实体");
        genBtn.addActionListener(e -> runGenerateEntities());
        south.add(genBtn);
        root.add(south, BorderLayout.SOUTH);

        return root;
    }

    @Override
    protected Action @NotNull [] createActions() {
        // Only Cancel is offered; generation runs from the in-panel button and the dialog stays
        // open afterwards.
        return new Action[]{getCancelAction()};
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return jdbcUrlField;
    }

    private void runQueryTables() {
        ValidationInfo v = validateConnectionFields();
        if (v != null) {
            Messages.showErrorDialog(project, v.message, "校验失败");
            return;
        }
        // The false argument makes the task non-cancellable.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "查询 MySQL 表", false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                indicator.setIndeterminate(true);
                // try-with-resources closes the connection even when listing fails.
                try (Connection conn = JdbcMySqlMetadata.openConnection(jdbcUrlField.getText().trim(),
                        userField.getText().trim(), new String(passwordField.getPassword()))) {
                    List<String> names = JdbcMySqlMetadata.listTableNames(conn);
                    // loadedTables and the Swing components are only changed inside invokeLater,
                    // on the UI thread.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        loadedTables = new ArrayList<>(names);
                        // Saved ticks belong to the previous table list, so a new query starts
                        // with every table unchecked.
                        selectedByTable.clear();
                        rebuildTableChecks();
                        Messages.showInfoMessage(project, "共读取 " + names.size() + " 张表。", "查询完成");
                    });
                } catch (Exception ex) {
                    // Some exceptions carry a null message; toString at least gives the exception
                    // class.
                    String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                    ApplicationManager.getApplication().invokeLater(() ->
                            Messages.showErrorDialog(project, msg, "连接或查询失败"));
                }
            }
        });
    }

    private void rebuildTableChecks() {
        tableChecks.clear();
        tableListPanel.removeAll();
        // Case-insensitive substring match: "ord" keeps "sys_order". An empty filter keeps every
        // table.
        String q = filterField.getText().trim().toLowerCase();
        for (String t : loadedTables) {
            if (!q.isEmpty() && !t.toLowerCase().contains(q)) {
                continue;
            }
            // Boxes are created unchecked; applyFilter restores ticks after a rebuild.
            JCheckBox cb = new JCheckBox(t, false);
            // getSelectedTables reads the table name back from this property.
            cb.putClientProperty("table", t);
            tableChecks.put(t, cb);
            tableListPanel.add(cb);
            tableListPanel.add(Box.createVerticalStrut(2));
        }
        // Needed after removeAll and add so the scroll pane lays out and shows the new list.
        tableListPanel.revalidate();
        tableListPanel.repaint();
    }

    /**
     * Visible checkboxes are snapshotted into selectedByTable, which still holds the state of the
     * tables the filter hid before, so a checked table comes back checked when the filter shows it
     * again.
     */
    private void applyFilter() {
        if (loadedTables.isEmpty()) {
            return;
        }
        // Snapshot the visible ticks before the rebuild throws these boxes away.
        for (Map.Entry<String, JCheckBox> e : tableChecks.entrySet()) {
            selectedByTable.put(e.getKey(), e.getValue().isSelected());
        }
        rebuildTableChecks();
        // Tables now hidden have no box and are skipped, but their saved entry stays for a later
        // filter change.
        for (Map.Entry<String, Boolean> e : selectedByTable.entrySet()) {
            JCheckBox cb = tableChecks.get(e.getKey());
            if (cb != null) {
                cb.setSelected(Boolean.TRUE.equals(e.getValue()));
            }
        }
    }

    /**
     * Returns null when valid; a bare host:port without a database name is rejected.
     */
    private ValidationInfo validateConnectionFields() {
        String raw = jdbcUrlField.getText().trim();
        if (raw.isEmpty()) {
            return new ValidationInfo("请填写 JDBC URL 或 host:port/库名", jdbcUrlField);
        }
        if (!JdbcMySqlMetadata.hasDatabaseInUrl(raw)) {
            return new ValidationInfo("请在地址中带上数据库名，例如 203.0.113.10:3306/your_db 或完整 jdbc:mysql://host:3306/your_db",
                    jdbcUrlField);
        }
        return null;
    }

    /**
     * Checks in order: non-empty path, existing directory, inferable package, then at least one
     * ticked visible table; ticks on tables hidden by the filter do not count.
     */
    private ValidationInfo validateOutputAndSelection() {
        String path = outputDirField.getText().trim();
        if (path.isEmpty()) {
            return new ValidationInfo("请选择输出目录", outputDirField);
        }
        VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(path);
        if (dir == null || !dir.isDirectory()) {
            return new ValidationInfo("输出路径不是有效目录", outputDirField);
        }
        String pkg = PackageInference.inferPackage(dir);
        if (pkg.isEmpty()) {
            return new ValidationInfo("无法推断 Java 包名：请选择位于 .../src/main/java/<包路径>/ 下的目录。", outputDirField);
        }
        if (getSelectedTables().isEmpty()) {
            return new ValidationInfo("请至少选择一张表（可先点击「查询表」）", outputDirField);
        }
        return null;
    }

    private List<String> getSelectedTables() {
        List<String> list = new ArrayList<>();
        for (JCheckBox cb : tableChecks.values()) {
            if (cb.isSelected()) {
                if (cb.getClientProperty("table") instanceof String table) {
                    list.add(table);
                }
            }
        }
        return list;
    }

    private void runGenerateEntities() {
        // Validated again because the fields may have changed since the last query.
        ValidationInfo v1 = validateConnectionFields();
        if (v1 != null) {
            Messages.showErrorDialog(project, v1.message, "校验失败");
            return;
        }
        ValidationInfo v2 = validateOutputAndSelection();
        if (v2 != null) {
            Messages.showErrorDialog(project, v2.message, "校验失败");
            return;
        }
        // Resolved again on the UI thread; validateOutputAndSelection has just confirmed the
        // directory exists.
        VirtualFile outDir = LocalFileSystem.getInstance().findFileByPath(outputDirField.getText().trim());
        String pkg = PackageInference.inferPackage(outDir);
        // The selection is captured on the UI thread before the task starts, so the background
        // code never touches the checkboxes.
        List<String> tables = getSelectedTables();

        ProgressManager.getInstance().run(new Task.Backgroundable(project, "生成 JPA 实体", false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                indicator.setIndeterminate(false);
                Map<String, String> sources = new LinkedHashMap<>();
                try (Connection conn = JdbcMySqlMetadata.openConnection(jdbcUrlField.getText().trim(),
                        userField.getText().trim(), new String(passwordField.getPassword()))) {
                    int i = 0;
                    for (String table : tables) {
                        // Fraction is tables done over total: the third of four tables shows 0.5.
                        // Math.max guards a zero size, though validation already requires at least
                        // one table.
                        indicator.setFraction((double) i / Math.max(1, tables.size()));
                        indicator.setText2(table);
                        List<ColumnMeta> cols = JdbcMySqlMetadata.listColumns(conn, table);
                        Set<String> pk = JdbcMySqlMetadata.primaryKeyColumns(conn, table);
                        String src = JpaEntitySourceGenerator.generate(pkg, table, cols, pk);
                        // Different tables can map to the same class name, e.g. "order_item" and
                        // "order-item" both give "OrderItem.java"; the later put replaces the
                        // earlier source.
                        String fileName = JavaNames.toClassNameFromTable(table) + ".java";
                        sources.put(fileName, src);
                        i++;
                    }
                    indicator.setFraction(1.0);
                } catch (Exception ex) {
                    String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                    ApplicationManager.getApplication().invokeLater(() ->
                            Messages.showErrorDialog(project, msg, "读取表结构失败"));
                    // Any failure discards every source built so far, so nothing is written.
                    return;
                }
                // File writes are handed back to the UI thread, where the write command runs.
                ApplicationManager.getApplication().invokeLater(() ->
                        writeFilesOnEdt(outDir, pkg, sources));
            }
        });
    }

    private void writeFilesOnEdt(VirtualFile outDir, String pkg, Map<String, String> sources) {
        if (project == null || outDir == null) {
            return;
        }
        // Single-element arrays let the write-command lambda increment the counts.
        int[] created = {0};
        int[] skipped = {0};
        // All files are created inside one write command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            PsiDirectory psiDir = PsiManager.getInstance(project).findDirectory(outDir);
            // With no PSI directory both counts stay zero, and the message below still reports 0
            // created.
            if (psiDir == null) {
                return;
            }
            PsiFileFactory factory = PsiFileFactory.getInstance(project);
            for (Map.Entry<String, String> e : sources.entrySet()) {
                String name = e.getKey();
                // Existing files are never overwritten; they are only counted as skipped.
                if (psiDir.findFile(name) != null) {
                    skipped[0]++;
                    continue;
                }
                // The file is built in memory from the source text and only lands on disk when
                // added to the directory.
                PsiFile psiFile = factory.createFileFromText(name, JavaLanguage.INSTANCE, e.getValue());
                psiDir.add(psiFile);
                created[0]++;
            }
        });
        // Shown after the write command returns, so the counts are final.
        Messages.showInfoMessage(project,
                "新建 " + created[0] + " 个实体文件，跳过已存在 " + skipped[0] + " 个。\n包名: " + pkg,
                "生成完成");
    }
}
