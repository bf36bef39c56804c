// Stand-in for the event-reporting endpoint (https://events.example), which can't be had here. It logs
// each POST's action and body, keeps the bodies in received, and answers with the status that answer()
// sets (200 at first) and a Date header that skew() can put off by some seconds.
package endpoints;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventEndpoint {
    public static final List<String> received = new CopyOnWriteArrayList<String>();
    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"([^\"]*)\"");
    private static volatile int status = 200;
    private static volatile long skewSeconds = 0;
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            StubServer.start("events.example", new StubServer.Handler() {
                @Override
                public StubServer.Answer handle(String body) {
                    Matcher action = ACTION.matcher(body);
                    received.add(body);
                    System.out.println("events <- " + (action.find() ? action.group(1) : "?") + " " + body);
                    return new StubServer.Answer(status, "{\"code\":" + status + "}", skewSeconds);
                }
            });
            started = true;
        }
    }

    /**
     * The status code of the answers from now on.
     */
    public static void answer(int code) {
        status = code;
    }

    /**
     * How many seconds the Date header of the answers from now on is off.
     */
    public static void skew(int seconds) {
        skewSeconds = seconds;
    }
}
