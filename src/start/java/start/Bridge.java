package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import endpoints.ConfigEndpoint;
import endpoints.EventEndpoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Lua side's way in, as the start and the tests use it: AppActivity launched under Robolectric,
 * then bridge calls made on the GL thread, with the app's loopers and threads let to settle after each.
 * The user answers permission requests as the system property start.permissions says (grant, or deny),
 * and the answer stays granted or denied.
 */
public final class Bridge {
    private static final String[] PACKAGES = {"org.cocos2dx.lua.", "com.albedor.lib.", "endpoints."};
    public final AppActivity activity;
    private ShadowActivity.PermissionsRequest answered;

    private Bridge(AppActivity activity) {
        this.activity = activity;
    }

    public static Bridge launch(Intent intent) throws Exception {
        Bridge bridge = new Bridge(Robolectric.buildActivity(AppActivity.class, intent).setup().get());
        bridge.settle();
        return bridge;
    }

    /**
     * Makes one call, "Class.method arg ...", and settles. Returns "=> value" for a method that
     * returns one, else null; a failure of the call is thrown.
     */
    public String call(String line) throws Throwable {
        List<String> words = split(line);
        String name = words.get(0);
        int dot = name.lastIndexOf('.');
        Class<?> cls = find(name.substring(0, Math.max(dot, 0)));
        Method method = null;
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(name.substring(dot + 1)) && m.getParameterCount() == words.size() - 1) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + " with " + (words.size() - 1) + " argument(s)");
        }
        final Method target = method;
        final Object[] args = new Object[words.size() - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = convert(method.getParameterTypes()[i], words.get(i + 1));
        }
        Object result;
        try {
            result = onGLThread(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return target.invoke(null, args);
                }
            });
        } catch (ExecutionException e) {
            throw e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
        } finally {
            settle();
        }
        return method.getReturnType() == void.class ? null : "=> " + result;
    }

    private <T> T onGLThread(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<T>(callable);
        activity.runOnGLThread(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    private static Class<?> find(String simpleName) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == Vector.class) return word.isEmpty() ? new Vector<String>() : new Vector<String>(Arrays.asList(word.split(",")));
        return word;
    }

    /**
     * Words split at spaces; double quotes keep spaces in a word and make an empty one.
     */
    static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    /**
     * Runs the main looper and the GL thread until nothing has moved for half a second.
     */
    public void settle() throws Exception {
        settleUntil(null, 15000);
    }

    /**
     * Runs the main looper and the GL thread until the condition holds or, with none, until nothing
     * has moved for half a second; for timeoutMs at most. Returns whether the condition held.
     */
    public boolean settleUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
        long now = System.currentTimeMillis();
        long quietSince = now;
        long deadline = now + timeoutMs;
        int seen = -1;
        while (now < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissions();
            onGLThread(new Callable<Void>() {
                @Override
                public Void call() {
                    return null;
                }
            });
            if (condition != null && condition.getAsBoolean()) {
                return true;
            }
            int count = Cocos2dxLuaJavaBridge.calls.size() + EventEndpoint.received.size() + ConfigEndpoint.requests.size();
            if (count != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = count;
                quietSince = now;
            } else if (condition == null && now - quietSince > 500) {
                return false;
            }
            Thread.sleep(20);
            now = System.currentTimeMillis();
        }
        return false;
    }

    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            boolean deny = "deny".equals(System.getProperty("start.permissions"));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            if (deny) {
                shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
            } else {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // The result comes back as the system's permission screen returns it, which ends the request.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
    }
}
