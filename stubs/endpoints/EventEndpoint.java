// Stand-in for the event-reporting endpoint (https://events.example), which can't be had here. It logs
// each POST's action and body, keeps the bodies in received, and answers with the status that answer()
// sets (200 at first) and a Date header that skew() can put off by some seconds.
package endpoints;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventEndpoint {
    public static final List<String> received = new CopyOnWriteArrayList<String>();
    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"([^\"]*)\"");
    private static volatile int status = 200;
    private static volatile long skewSeconds = 0;
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start("events.example", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String body = StubServer.body(exchange);
                    Matcher action = ACTION.matcher(body);
                    received.add(body);
                    System.out.println("events <- " + (action.find() ? action.group(1) : "?") + " " + body);
                    exchange.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.US)
                            .format(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(skewSeconds)));
                    StubServer.answer(exchange, status, "{\"code\":" + status + "}");
                }
            });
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
