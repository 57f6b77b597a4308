/*
 * Asks which parsed RPCs to turn into command classes and where to write them, then answers the
 * calling action's questions about that choice. init() builds the panel, which fills the checkbox
 * list; each box starts ticked and carries its RpcMethodInfo. doValidate keeps OK disabled until
 * four things hold: the folder exists, a package can be derived from it, at least one box is
 * ticked, and every ticked RPC has a Method enum constant at its position. After OK, the action
 * reads the selection, folder and packages. It also asks for each RPC's two enum constants, which
 * come from the stored proto text and the PbService map passed in.
 */
package com.ixlenia.protoplugin;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class GenerateCmdDialog extends DialogWrapper {

    private final Project project;
    private final ProtoParseResult parseResult;
    private final String cmdRpcFullText;
    /**
     * Maps a service number to its PbService constant name. It may be empty, in which case
     * resolvePbServiceEnumName builds a name from the number instead.
     */
    private final Map<Integer, String> pbServiceByNumber;

    /**
     * Filled only by createCenterPanel, so getSelectedRpcs returns an empty list before init() has
     * run.
     */
    private final List<JCheckBox> checkBoxes = new ArrayList<>();
    private final TextFieldWithBrowseButton outputDirField = new TextFieldWithBrowseButton();

    public GenerateCmdDialog(@Nullable Project project,
                             ProtoParseResult parseResult,
                             String cmdRpcFullText,
                             Map<Integer, String> pbServiceByNumber) {
        super(project);
        this.project = project;
        this.parseResult = parseResult;
        this.cmdRpcFullText = cmdRpcFullText;
        this.pbServiceByNumber = pbServiceByNumber;
        setTitle("Proto转Java");
        // DialogWrapper.init() calls createCenterPanel, so the title and every field must already
        // be set when this line runs.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel root = new JPanel(new BorderLayout(8, 8));
        String jp = parseResult.getJavaPackageOption();
        JLabel hint = new JLabel("<html>proto <code>java_package</code>: <b>"
                + (jp != null ? jp : "(未解析到 option java_package)") + "</b><br/>"
                + "勾选要生成的 RPC；输出目录建议选模块下 <code>src/main/java/.../cmd/cmds</code>。</html>");
        root.add(hint, BorderLayout.NORTH);

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        for (RpcMethodInfo rpc : parseResult.getRpcMethods()) {
            JCheckBox cb = new JCheckBox(rpc.toString(), true);
            // The RPC is stored on the box itself, so getSelectedRpcs can map a ticked box back to
            // its RPC without keeping a parallel index list.
            cb.putClientProperty("rpc", rpc);
            checkBoxes.add(cb);
            listPanel.add(cb);
            listPanel.add(Box.createVerticalStrut(4));
        }
        JBScrollPane scroll = new JBScrollPane(listPanel);
        scroll.setPreferredSize(new Dimension(560, 220));
        root.add(scroll, BorderLayout.CENTER);

        JPanel south = new JPanel(new BorderLayout(4, 4));
        south.add(new JLabel("输出目录:"), BorderLayout.WEST);
        FileChooserDescriptor desc = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        desc.setTitle("选择生成 Java 的根目录（通常为 .../cmd/cmds）");
        outputDirField.addBrowseFolderListener("选择目录", null, project, desc);
        south.add(outputDirField, BorderLayout.CENTER);
        root.add(south, BorderLayout.SOUTH);

        return root;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        String path = outputDirField.getText().trim();
        if (path.isEmpty()) {
            return new ValidationInfo("请选择输出目录", outputDirField);
        }
        VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(path);
        if (dir == null || !dir.isDirectory()) {
            return new ValidationInfo("输出路径不是有效目录", outputDirField);
        }
        // The package comes from the folder path. An empty result means nothing follows
        // src/main/java/ in the path, or the folder lies outside any java source root.
        String pkg = PackageInference.inferPackage(dir);
        if (pkg.isEmpty()) {
            return new ValidationInfo("无法推断 Java 包名：请选择位于 .../src/main/java/<包路径>/ 下的目录。", outputDirField);
        }
        List<RpcMethodInfo> sel = getSelectedRpcs();
        if (sel.isEmpty()) {
            // No component is given, so the message applies to the dialog as a whole rather than
            // sitting beside the folder field.
            return new ValidationInfo("请至少勾选一条 RPC");
        }
        for (RpcMethodInfo rpc : sel) {
            // The Method enum is looked up by service number in the full proto text. For example,
            // the third rpc of Service2Service has index 2 and needs at least three non-Default
            // entries in Service2_Method.
            List<String> methods = ProtoEnumResolver.orderedMethodConstantNames(cmdRpcFullText, rpc.getServiceIndex());
            // Passing this check lets resolveMethodEnumConstant index the constant list directly
            // for every RPC the dialog accepted.
            if (rpc.getRpcIndexInService() >= methods.size()) {
                return new ValidationInfo("RPC " + rpc.getRpcName() + " 在 service " + rpc.getServiceIndex()
                        + " 中为第 " + (rpc.getRpcIndexInService() + 1)
                        + " 条，但 proto 中 Service" + rpc.getServiceIndex() + "_Method 可用枚举项不足（请检查 Method 定义顺序与 RPC 顺序是否一致）。");
            }
        }
        return null;
    }

    public List<RpcMethodInfo> getSelectedRpcs() {
        List<RpcMethodInfo> list = new ArrayList<>();
        for (JCheckBox cb : checkBoxes) {
            if (cb.isSelected()) {
                list.add((RpcMethodInfo) cb.getClientProperty("rpc"));
            }
        }
        return list;
    }

    public VirtualFile getOutputDirectory() {
        // Looks the path up again on each call and returns null if it no longer names an existing
        // file.
        return LocalFileSystem.getInstance().findFileByPath(outputDirField.getText().trim());
    }

    public String getOutputPackage() {
        // A null directory gives PackageInference's placeholder package; otherwise the package
        // comes from the folder's path below src/main/java.
        return PackageInference.inferPackage(getOutputDirectory());
    }

    public String getProtoJavaPackage() {
        String p = parseResult.getJavaPackageOption();
        // Used when the proto has no java_package option, so the generated imports always have a
        // package prefix.
        return p != null ? p : "com.ixlenia.cmd.gen";
    }

    public String resolvePbServiceEnumName(RpcMethodInfo rpc) {
        // Falls back to "Service_" plus the number when the map has no entry for this service.
        return ProtoEnumResolver.resolvePbServiceConstant(pbServiceByNumber, rpc.getServiceIndex());
    }

    public String resolveMethodEnumConstant(RpcMethodInfo rpc) {
        List<String> names = ProtoEnumResolver.orderedMethodConstantNames(cmdRpcFullText, rpc.getServiceIndex());
        // A position in the sorted constant list matches the rpc's order inside its service block.
        // An index out of range throws IndexOutOfBoundsException, which doValidate rules out for
        // any RPC that passed.
        return names.get(rpc.getRpcIndexInService());
    }
}
