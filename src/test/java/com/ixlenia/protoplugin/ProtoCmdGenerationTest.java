/*
 * Tests the proto-to-command flow without an IDE. It parses one proto text holding two method
 * enums and three services, feeds the dialog's service and method lookups into
 * JavaCommandGenerator, and then checks dialog validation, method-constant ordering and package
 * inference from a folder path.
 */
package com.ixlenia.protoplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtoCmdGenerationTest {

    /**
     * Logout = 2 is written before Login = 1 so that numeric ordering shows. Service2Service
     * declares Sell, which Service2_Method lacks, and ChatService has no service number in its
     * name.
     */
    private static final String PROTO = """
            syntax = "proto3";
            option java_package = "com.demo.proto";

            enum Service1_Method {
              Default1 = 0;
              Logout = 2;
              Login = 1;
            }
            enum Service2_Method {
              Default2 = 0;
              Buy = 1;
            }
            service Service1Service {
              rpc Login(LoginReq) returns (LoginRes);
              rpc Logout(LogoutReq) returns (LogoutRes);
            }
            service Service2Service {
              rpc Buy(BuyReq) returns (BuyRes);
              rpc Sell(SellReq) returns (SellRes);
            }
            service ChatService {
              rpc Say(SayReq) returns (SayRes);
            }
            """;

    /** The chain ProtoCmdGeneratorAction runs: parse, the dialog's lookups, then the generator. */
    @Test
    void generatesOneCommandPerRpcThroughTheDialog() {
        ProtoParseResult parsed = ProtoFileParser.parse(PROTO);
        // Only number 1 has a name here (Account), so service 2 must fall back to a generated
        // name.
        Map<Integer, String> pbMap = ProtoEnumResolver.parsePbServiceByNumber(
                "enum PbService { Default = 0; Account = 1; }");
        GenerateCmdDialog dialog = new GenerateCmdDialog(null, parsed, PROTO, pbMap);

        List<RpcMethodInfo> rpcs = dialog.getSelectedRpcs();
        // Say from ChatService is not listed, and within each service the rpcs keep their written
        // order.
        assertEquals(List.of("Login", "Logout", "Buy", "Sell"), rpcs.stream().map(RpcMethodInfo::getRpcName).toList());

        // Index 1 is Logout; its enum number 2 does not change its place in the rpc list.
        RpcMethodInfo logout = rpcs.get(1);
        String src = JavaCommandGenerator.generate(logout, "com.demo.cmd", dialog.getProtoJavaPackage(),
                dialog.resolvePbServiceEnumName(logout), dialog.resolveMethodEnumConstant(logout));
        assertTrue(src.startsWith("package com.demo.cmd;\n"));
        assertTrue(src.contains("import com.demo.proto.LogoutReq;\n"));
        assertTrue(src.contains("import com.demo.proto.Service1_Method;\n"));
        // Service 1 resolves through pbMap to Account, and the method constant is the enum
        // member's own name.
        assertTrue(src.contains("@Cmd(source = CommandSource.Client_TCP, serviceId = PbService.Account_VALUE, "
                + "methodId = Service1_Method.Logout_VALUE)"));
        assertTrue(src.contains("public class Logout extends AbstractTypedPbCommand<LogoutReq, LogoutRes.Builder> {"));

        // Service 2 has no name in pb_service.proto, so it falls back to Service_2.
        assertEquals("Service_2", dialog.resolvePbServiceEnumName(rpcs.get(2)));
        assertEquals("Buy", dialog.resolveMethodEnumConstant(rpcs.get(2)));
    }

    @Test
    void validationKeepsTheDialogOpenWithoutAFolder() {
        // Map.of() supplies no service names and no output folder has been chosen, so doValidate
        // returns the folder message.
        GenerateCmdDialog dialog = new GenerateCmdDialog(null, ProtoFileParser.parse(PROTO), PROTO, Map.of());
        assertEquals("请选择输出目录", dialog.doValidate().message);
    }

    /** Method constants follow enum numbers, not the order written; a short enum can't serve every rpc. */
    @Test
    void methodConstantsAreOrderedByNumberWithoutDefaults() {
        // Default1 and Default2, both numbered 0, are left out. There is no Service3_Method, so
        // service 3 gives an empty list.
        assertEquals(List.of("Login", "Logout"), ProtoEnumResolver.orderedMethodConstantNames(PROTO, 1));
        assertEquals(List.of("Buy"), ProtoEnumResolver.orderedMethodConstantNames(PROTO, 2));
        assertEquals(List.of(), ProtoEnumResolver.orderedMethodConstantNames(PROTO, 3));
        // ChatService carries no number, so parseServiceIndex returns null.
        assertNull(ProtoFileParser.parseServiceIndex("ChatService"));
    }

    /** The output package comes from the folder's path after src/main/java; that root itself gives none. */
    @Test
    void packageComesFromThePathAfterSrcMainJava(@TempDir Path tmp) throws Exception {
        Path root = Files.createDirectories(tmp.resolve("src/main/java"));
        Files.createDirectories(root.resolve("com/demo/cmd"));
        LocalFileSystem fs = LocalFileSystem.getInstance();
        // The segments below src/main/java are joined with dots: com/demo/cmd gives com.demo.cmd.
        assertEquals("com.demo.cmd", PackageInference.inferPackage(fs.findFileByPath(root.resolve("com/demo/cmd").toString())));
        assertEquals("", PackageInference.inferPackage(fs.findFileByPath(root.toString())));
        // A folder outside any java source root gives none either, so the dialog refuses it.
        Path out = Files.createDirectories(tmp.resolve("out"));
        assertEquals("", PackageInference.inferPackage(fs.findFileByPath(out.toString())));
    }
}
