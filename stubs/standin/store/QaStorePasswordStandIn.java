/*
 * STAND-IN for the app store's QA server check of the test-mode password (its verify request, sent
 * with the account's GUID). That server is a host these machines cannot reach; like a licence
 * server's stand-in, this one never confirms a password.
 */
package standin.store;

public final class QaStorePasswordStandIn {
    private QaStorePasswordStandIn() {
    }

    /** Answers whether the QA server confirms this password for this GUID: never. */
    public static boolean verify(String guid, String password) {
        return false;
    }
}
