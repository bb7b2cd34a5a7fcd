package in.torvenor.sdk.gateway.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs an object with the JavaScript name it is exposed under in loadUrl.
 */
public final class JSInterface {
    private final Object interfaceObject;
    private final String name;

    public JSInterface(String str, Object obj) {
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(obj, "interfaceObject");
        this.name = str;
        this.interfaceObject = obj;
    }

    public final Object getInterfaceObject() {
        return this.interfaceObject;
    }

    public final String getName() {
        return this.name;
    }
}
