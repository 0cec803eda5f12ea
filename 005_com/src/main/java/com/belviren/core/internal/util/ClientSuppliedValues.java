/*
 * Keeps the client's values object in a static field and forwards queries to it.
 */
package com.belviren.core.internal.util;

/**
 * Gives the core the values that the client application supplies through its
 * ClientSuppliedValuesInterface.
 */
public final class ClientSuppliedValues {
    private static ClientSuppliedValuesInterface clientInterface;

    private ClientSuppliedValues() {
    }

    public static void setInterface(ClientSuppliedValuesInterface values) {
        clientInterface = values;
    }

    public static boolean useGoogleSearch() {
        // Throws NullPointerException when setInterface has not run yet.
        return clientInterface.useGoogleSearch();
    }
}
