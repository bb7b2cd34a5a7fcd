package in.torvenor.sdk.gateway.model;

import eb.k_2;

/**
 * Pairs an object with the JavaScript name it is exposed under in loadUrl.
 */
public final class JSInterface {
    private final Object interfaceObject;
    private final String name;

    public JSInterface(String str, Object obj) {
        k_2.e(str, "name");
        k_2.e(obj, "interfaceObject");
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
