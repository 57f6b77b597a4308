/*
 * Holds one parse result: the java_package value, which is null when the option is absent, and the
 * rpcs in file order. The rpc list is exposed as a read-only view of the list passed in, not as a
 * copy.
 */
package com.ixlenia.protoplugin;

import java.util.Collections;
import java.util.List;

public final class ProtoParseResult {

    private final String javaPackageOption;
    private final List<RpcMethodInfo> rpcMethods;

    public ProtoParseResult(String javaPackageOption, List<RpcMethodInfo> rpcMethods) {
        this.javaPackageOption = javaPackageOption;
        this.rpcMethods = rpcMethods;
    }

    public String getJavaPackageOption() {
        return javaPackageOption;
    }

    public List<RpcMethodInfo> getRpcMethods() {
        return Collections.unmodifiableList(rpcMethods);
    }
}
