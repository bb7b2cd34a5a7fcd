/*
 * Callback pair for close and FAQ clicks, each receiving a value of the type the implementer
 * picks.
 */
package in.torvenor.sdk.gateway.model;

public interface AdditionalFunctionalInterfaces<T> {
    void onCloseClick(T t);

    void onFaqClick(T t);
}
