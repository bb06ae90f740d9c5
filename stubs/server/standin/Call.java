package standin;

import com.sun.net.httpserver.Headers;

import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): one API request as a command sees it, with its
 * parameters (form body and query), its headers, and the shared session and region checks.
 */
public final class Call {

    public final StandInServer server;
    public final Map<String, String> params;
    private final Headers headers;

    Call(StandInServer server, Map<String, String> params, Headers headers) {
        this.server = server;
        this.params = params;
        this.headers = headers;
    }

    /** The parameter, or null; the client leaves out empty values. */
    public String param(String name) {
        return params.get(name);
    }

    public String require(String name) throws Reply.Failure {
        String value = params.get(name);
        if (value == null) {
            throw Reply.fail("Missing parameter " + name).failure();
        }
        return value;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /**
     * The account of the session_key, which this use keeps alive. A missing, unknown or idle
     * session answers "Session expired"; an account of another region answers USR.2410.
     */
    public Accounts.Account account() throws Reply.Failure {
        Accounts.Account account = server.accounts.session(param("session_key"), server.getSessionIdleMillis());
        if (account == null) {
            throw Reply.fail("Session expired").failure();
        }
        checkRegion(account);
        return account;
    }

    /**
     * Requests reach the host of the region of their lgcloud-country header; an account of another
     * region is sent to its own with USR.2410 and its country_code.
     */
    public void checkRegion(Accounts.Account account) throws Reply.Failure {
        String country = account.get("cntryCode");
        if (!server.region(header("lgcloud-country")).equals(server.region(country))) {
            throw Reply.fail("User belongs to another region").ssp("USR.2410").set("country_code", country).failure();
        }
    }
}
