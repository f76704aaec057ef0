/*
 * Stand-in for the Pstore server (GET /pstore/service/user/userInfo?client_id=..&access_token=..):
 * a small HTTP server on 127.0.0.1, ephemeral port. Not the real server; it holds the client ids
 * it knows, the users and the access tokens it has issued, and answers from them: 200 with the
 * user JSON, or an error status with {"ret":..., "msg":...}.
 */
package cn.com.obmenix.pstore;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PstoreServer extends HttpStandIn {
    public static final String USER_INFO_PATH = "/pstore/service/user/userInfo";

    private final Set<String> mClients = ConcurrentHashMap.newKeySet();
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final Map<String, Token> mTokens = new ConcurrentHashMap<>();

    /** An access token the server issued to a client for a user. */
    public static class Token {
        public final String clientId;
        public final String username;
        public final String accessToken = UUID.randomUUID().toString();
        public final String refreshToken = UUID.randomUUID().toString();
        public final long expiresIn;
        public final long expiresTime;

        Token(String clientId, String username, long expiresIn) {
            this.clientId = clientId;
            this.username = username;
            this.expiresIn = expiresIn;
            this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
        }

        boolean isExpired() {
            return System.currentTimeMillis() >= expiresTime;
        }
    }

    public PstoreServer() throws IOException {
        super(USER_INFO_PATH);
    }

    /** Registers an app (its app key is its client id) as a client of the server. */
    public void addClient(String clientId) {
        mClients.add(clientId);
    }

    public boolean isClient(String clientId) {
        return clientId != null && mClients.contains(clientId);
    }

    /** Keeps a user, as the user JSON of the userInfo answer. */
    public void addUser(String userJson) throws Exception {
        mUsers.put(new JSONObject(userJson).getString("username"), userJson);
    }

    public Token issueToken(String clientId, String username, long expiresInSeconds) {
        Token token = new Token(clientId, username, expiresInSeconds);
        mTokens.put(token.accessToken, token);
        return token;
    }

    /** A token of this client and user that has not expired yet, or null. */
    public Token findValidToken(String clientId, String username) {
        for (Token token : mTokens.values()) {
            if (token.clientId.equals(clientId) && token.username.equals(username) && !token.isExpired()) {
                return token;
            }
        }
        return null;
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String clientId = params.get("client_id");
        String accessToken = params.get("access_token");
        if (clientId == null || clientId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            error(exchange, 400, "400.1", "Missing parameter client_id or access_token");
            return;
        }
        Token token = mTokens.get(accessToken);
        if (!isClient(clientId) || token == null || !token.clientId.equals(clientId)) {
            error(exchange, 401, "401.1", "Client " + clientId + " is not authorized");
        } else if (token.isExpired()) {
            error(exchange, 401, "401.2", "Access token expired");
        } else if (!mUsers.containsKey(token.username)) {
            error(exchange, 404, "404", "Unknown user " + token.username);
        } else {
            reply(exchange, 200, mUsers.get(token.username));
        }
    }

    private static void error(HttpExchange exchange, int status, String ret, String msg) throws IOException {
        reply(exchange, status, "{\"ret\":" + JSONObject.quote(ret) + ",\"msg\":" + JSONObject.quote(msg) + "}");
    }
}
