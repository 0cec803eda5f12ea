/*
 * Defines the message table of the plugin information service as two enums. Key pairs a bundle key
 * with its value type, and Type lists each request with its numeric id and its request and
 * response Key arrays. Response ids are derived in the constructor, and stringFromId maps an id
 * from either direction back to a name for logging.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

/**
 * The messages the plugin information service answers: each request id ({@link Type#REQUEST_ID},
 * the Message's what) is answered with its response id, the bundle keys of the request and of the
 * answer are those of {@link Key}. The supported API list hands this table to the clients.
 */
public final class MessageConfig {

    private MessageConfig() {
    }

    /** A bundle key and the type of its value. */
    public enum Key {
        RESULT("result", "String"),
        FROM("from", "String"),
        REQUEST_PACKAGE("request_package", "String[]"),
        TARGET_ADDRESS("target_address", "String"),
        REMOVE_PACKAGE_LIST("remove_package_list", "String[]"),
        REMOVE_DEVICE_LIST("remove_device_list", "String[]"),
        /**
         * Reuses the key "result" with a boolean value, so this answer's key name is the same as
         * RESULT's and only the type tells them apart.
         */
        RESULT_FLAG("result", "boolean");

        public final String KEY;
        public final String TYPE;

        Key(String key, String type) {
            KEY = key;
            TYPE = type;
        }
    }

    public enum Type {
        /**
         * An empty request array means the request carries no bundle keys.
         */
        SUPPORTED_API_LIST(1, new Key[]{}, new Key[]{Key.RESULT}),
        INSTALLED_PLUGIN_LIST(2, new Key[]{Key.FROM}, new Key[]{Key.RESULT}),
        RUNTIME_UPDATE_CHECK(3, new Key[]{Key.REQUEST_PACKAGE, Key.TARGET_ADDRESS}, new Key[]{Key.RESULT}),
        GET_GW_URL_INFO(4, new Key[]{}, new Key[]{Key.RESULT}),
        PLUGIN_REMOVE_REQUEST(5, new Key[]{Key.REMOVE_PACKAGE_LIST}, new Key[]{Key.RESULT_FLAG}),
        DEVICE_REMOVE_REQUEST(6, new Key[]{Key.REMOVE_DEVICE_LIST}, new Key[]{Key.RESULT_FLAG});

        /** The answer's id is the request's plus this. */
        static final int RESPONSE_OFFSET = 100;

        public final int REQUEST_ID;
        public final int RESPONSE_ID;
        final Key[] requestKeys;
        final Key[] responseKeys;

        Type(int requestId, Key[] requestKeys, Key[] responseKeys) {
            REQUEST_ID = requestId;
            // For example, RUNTIME_UPDATE_CHECK, request 3, answers with 103. Request ids have to
            // stay below 100, or one could equal another type's response id.
            RESPONSE_ID = requestId + RESPONSE_OFFSET;
            this.requestKeys = requestKeys;
            this.responseKeys = responseKeys;
        }

        /** The name of the request or answer with this id, "UNKNOWN(id)" for another id. */
        public static String stringFromId(int id) {
            for (Type type : values()) {
                // Matches either direction: 2 and 102 both give INSTALLED_PLUGIN_LIST, while 7
                // gives "UNKNOWN(7)".
                if (type.REQUEST_ID == id || type.RESPONSE_ID == id) {
                    return type.name();
                }
            }
            return "UNKNOWN(" + id + ")";
        }
    }
}
