// Stand-in for the cocos2d-x Lua bridge (org.cocos2dx.lib): not the Lua VM. Each call into Lua is printed
// as "lua <id> <- <value>" and kept in calls, where a test can read it; retained ids are counted.
package org.cocos2dx.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    public static final Map<Integer, Integer> retained = new ConcurrentHashMap<Integer, Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        String call = "lua " + luaFunctionId + " <- " + value;
        calls.add(call);
        System.out.println(call);
        return 0;
    }

    public static int retainLuaFunction(int luaFunctionId) {
        return retained.merge(luaFunctionId, 1, Integer::sum);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Integer count = retained.computeIfPresent(luaFunctionId, (id, n) -> n > 1 ? n - 1 : null);
        return count == null ? 0 : count;
    }
}
