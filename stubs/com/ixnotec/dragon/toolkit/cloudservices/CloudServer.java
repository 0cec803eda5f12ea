package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * STAND-IN for the cloud speech server (a remote host these machines cannot reach). Nothing is
 * sent over a network. With no responder set, every transaction fails with a connection error,
 * as if the server were unreachable; a test or the start command may set a responder to play
 * the server's side.
 */
public final class CloudServer {

    /** Plays the server: returns a Data.Dictionary result or a TransactionError. */
    public interface Responder {
        Object respond(String command, Data.Dictionary params, byte[] audio);
    }

    public static Responder responder;

    private CloudServer() {
    }

    public static Object transact(String host, int port, String appId, String command, Data.Dictionary params,
            byte[] audio) {
        Responder r = responder;
        if (r == null) {
            return new TransactionError(TransactionError.CONNECTION_ERROR, 0, "server unreachable: " + host, null,
                    null, null);
        }
        return r.respond(command, params, audio);
    }
}
