// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.midas.samsungutils.configuration;

public class Environment {
    public static void generateConfigPairs(java.util.HashMap<String, String> pairs, boolean noiseCancellation, boolean echoCancellation) {
        pairs.put("noiseCancellation", Boolean.toString(noiseCancellation));
        pairs.put("echoCancellation", Boolean.toString(echoCancellation));
    }
}
