/*
 * Stand-in for outside code that no reachable registry serves: d(key, value) makes a map holding
 * that one pair, which is all that the event reporters call.
 */
package androidx.appcompat;

import java.util.HashMap;
import java.util.Map;

public final class b {
    public static Map<String, Object> d(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
