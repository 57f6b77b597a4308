/*
 * Renders one command class for an RPC as Java source text, built by string concatenation, which
 * the action then wraps in a PSI file. Types, enum classes and constants are spliced in unescaped,
 * so each must be a plain identifier; the proto parser's \w+ groups produce exactly that. The run
 * method is left as an empty stub for the user to fill in.
 */
package com.ixlenia.protoplugin;

public final class JavaCommandGenerator {

    private JavaCommandGenerator() {
    }

    public static String generate(RpcMethodInfo rpc,
                                  String outputPackage,
                                  String protoJavaPackage,
                                  String pbServiceEnumConstant,
                                  String methodEnumConstant) {
        String requestType = rpc.getRequestType();
        String responseType = rpc.getResponseType();
        String className = rpc.getRpcName();
        String methodEnumClass = rpc.methodEnumClass();

        // Request, response, PbService and the Method enum are all imported from the one proto
        // java package, so each is expected to be a top-level type there.
        String imports = "import " + protoJavaPackage + "." + requestType + ";\n"
                + "import " + protoJavaPackage + "." + responseType + ";\n"
                + "import " + protoJavaPackage + ".PbService;\n"
                + "import " + protoJavaPackage + "." + methodEnumClass + ";\n";

        return "package " + outputPackage + ";\n"
                + "\n"
                + "import com.ixlenia.base.cmd.AbstractTypedPbCommand;\n"
                + "import com.ixlenia.base.cmd.Cmd;\n"
                + "import com.ixlenia.base.cmd.CommandContext;\n"
                + "import com.ixlenia.base.cmd.CommandSource;\n"
                + imports
                + "import org.springframework.stereotype.Component;\n"
                + "\n"
                + "/**\n"
                + " * Generated from proto rpc: " + rpc.getServiceName() + "." + rpc.getRpcName() + "\n"
                + " * Request: " + requestType + ", Response: " + responseType + ".\n"
                + " */\n"
                + "@Component\n"
                + "@Cmd(source = CommandSource.Client_TCP, serviceId = PbService." + pbServiceEnumConstant + "_VALUE, "
                + "methodId = " + methodEnumClass + "." + methodEnumConstant + "_VALUE)\n"
                + "public class " + className + " extends AbstractTypedPbCommand<" + requestType + ", " + responseType + ".Builder> {\n"
                + "\n"
                + "    @Override\n"
                + "    protected void run(CommandContext ctx, " + requestType + " cts, " + responseType + ".Builder stcBuilder) throws Exception {\n"
                + "        // TODO: implement business logic\n"
                + "    }\n"
                + "}\n";
    }
}
