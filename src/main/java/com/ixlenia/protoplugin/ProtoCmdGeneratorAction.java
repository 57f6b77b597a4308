/*
 * Turns the RPCs of a selected .proto file into one Java command class each. actionPerformed reads
 * the file as UTF-8, parses its services, and loads PbService numbers from a sibling
 * pb_service.proto when one exists. It then shows GenerateCmdDialog; on OK it creates one file per
 * selected RPC inside a single write command and reports how many files were created or skipped.
 * update uses the same file lookup as actionPerformed, so the action is enabled only when it can
 * run on a proto file.
 */
package com.ixlenia.protoplugin;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ProtoCmdGeneratorAction extends AnAction {

    @Override
    public void update(@NotNull AnActionEvent e) {
        VirtualFile vf = e.getData(CommonDataKeys.VIRTUAL_FILE);
        if (vf == null) {
            // Some contexts supply only the PSI file, so its backing virtual file is used instead.
            PsiFile pf = e.getData(CommonDataKeys.PSI_FILE);
            if (pf != null) {
                vf = pf.getVirtualFile();
            }
        }
        boolean proto = vf != null && "proto".equalsIgnoreCase(vf.getExtension());
        // In context menus the action is hidden for non-proto files; in other places it stays
        // visible but disabled.
        if (ActionPlaces.isPopupPlace(e.getPlace())) {
            e.getPresentation().setEnabledAndVisible(proto);
        } else {
            e.getPresentation().setVisible(true);
            e.getPresentation().setEnabled(proto);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        VirtualFile protoFile = e.getData(CommonDataKeys.VIRTUAL_FILE);
        if (protoFile == null) {
            PsiFile pf = e.getData(CommonDataKeys.PSI_FILE);
            if (pf != null) {
                protoFile = pf.getVirtualFile();
            }
        }
        if (project == null || protoFile == null) {
            return;
        }

        String text;
        try {
            text = new String(protoFile.contentsToByteArray(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Messages.showErrorDialog(project, ex.getMessage(), "读取 proto 失败");
            return;
        }

        ProtoParseResult parsed = ProtoFileParser.parse(text);
        // Only services named ServiceNService yield RPCs, so a valid proto whose services are
        // named differently also ends up here.
        if (parsed.getRpcMethods().isEmpty()) {
            Messages.showWarningDialog(project,
                    "当前文件未解析到 service/rpc。\n"
                            + "需 service 命名为 Service1Service、Service2Service…，且 rpc 为标准 proto3 语法。",
                    "未找到 RPC");
            return;
        }

        // Stays empty unless pb_service.proto sits in the same folder and reads without error.
        // When it is empty, the dialog builds PbService names from the service number.
        Map<Integer, String> pbMap = Map.of();
        VirtualFile parent = protoFile.getParent();
        if (parent != null) {
            VirtualFile pbSvc = parent.findChild("pb_service.proto");
            if (pbSvc != null) {
                try {
                    String pbText = new String(pbSvc.contentsToByteArray(), StandardCharsets.UTF_8);
                    pbMap = ProtoEnumResolver.parsePbServiceByNumber(pbText);
                } catch (Exception ignored) {
                    // 读取或解析失败时用命名回退
                }
            }
        }

        GenerateCmdDialog dialog = new GenerateCmdDialog(project, parsed, text, pbMap);
        if (!dialog.showAndGet()) {
            return;
        }

        List<RpcMethodInfo> selected = dialog.getSelectedRpcs();
        VirtualFile outDir = dialog.getOutputDirectory();
        String outPkg = dialog.getOutputPackage();
        String protoJavaPkg = dialog.getProtoJavaPackage();

        // The dialog has already validated the folder, but this lookup is a fresh one and returns
        // null if the folder has gone in the meantime.
        if (outDir == null) {
            return;
        }

        // Single-element arrays let the write-command lambda update counts that are read after it
        // returns.
        int[] created = {0};
        int[] skipped = {0};

        // PSI changes must run inside a write command, which also makes all the created files a
        // single undoable step.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            PsiDirectory psiDir = PsiManager.getInstance(project).findDirectory(outDir);
            if (psiDir == null) {
                // Without a PSI directory nothing is created, and the summary reports zero for
                // both counts.
                return;
            }
            PsiFileFactory factory = PsiFileFactory.getInstance(project);
            for (RpcMethodInfo rpc : selected) {
                String fileName = rpc.getRpcName() + ".java";
                // Existing files are never overwritten, so rerunning on the same folder adds
                // classes only for RPCs that have no file yet.
                if (psiDir.findFile(fileName) != null) {
                    skipped[0]++;
                    continue;
                }
                String pbConst = dialog.resolvePbServiceEnumName(rpc);
                String methodConst = dialog.resolveMethodEnumConstant(rpc);
                String src = JavaCommandGenerator.generate(
                        rpc, outPkg, protoJavaPkg, pbConst, methodConst);
                PsiFile psiFile = factory.createFileFromText(fileName, JavaLanguage.INSTANCE, src);
                psiDir.add(psiFile);
                created[0]++;
            }
        });

        Messages.showInfoMessage(project,
                "新建 " + created[0] + " 个文件，跳过已存在 " + skipped[0] + " 个。",
                "Proto转Java 完成");
    }
}
