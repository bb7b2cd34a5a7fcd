/*
 * Pairs a bridge object with the global name under which WebviewBinding.loadUrl registers it. Both
 * values must be non-null and are fixed after construction.
 */
package in.torvenor.sdk.gateway.model;

import kotlin.jvm.internal.Intrinsics;

public final class JSInterface {
    private final Object interfaceObject;
    private final String name;

    public JSInterface(String name, Object interfaceObject) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(interfaceObject, "interfaceObject");
        this.name = name;
        this.interfaceObject = interfaceObject;
    }

    public final Object getInterfaceObject() {
        return this.interfaceObject;
    }

    public final String getName() {
        return this.name;
    }
}
