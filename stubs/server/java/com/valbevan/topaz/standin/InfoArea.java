package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers of the news, FAQ, game rules, sale points and forum topics, answering
 * from standin/info.json (news dates are "day" offsets from today) and keeping the topics posted.
 * It stands in for the forum's sign-in too, which is not rebuilt here: a topic is taken under the
 * word Token, followed by the session token when the app has one.
 * Control: POST /standin/info/news or /standin/info/regions {"empty":bool} empties that list or
 * brings it back; POST /standin/outage {"endpoint": "news" or "regions", down} makes it answer 503;
 * GET /standin/info/topics lists the kept topics with the Authorization header each came with.
 */
public class InfoArea implements Area {
    private static final String API = "/api/1.0/";
    private final JsonNode info = StandIn.data("info.json");
    private final ArrayNode topics = Exchange.JSON.createArrayNode();
    private final Set<String> emptied = ConcurrentHashMap.newKeySet();

    @Override
    public void answer(Exchange exchange) throws IOException {
        String path = exchange.path;
        if (exchange.is("POST", "/standin/info/news") || exchange.is("POST", "/standin/info/regions")) {
            String list = path.substring("/standin/info/".length());
            boolean empty = exchange.json().path("empty").asBoolean();
            if (empty) {
                emptied.add(list);
            } else {
                emptied.remove(list);
            }
            exchange.send(200, Exchange.JSON.createObjectNode().put("empty", empty));
        } else if (exchange.is("GET", API + "news/") && StandIn.isDown("news")
                || exchange.is("GET", API + "regions/") && StandIn.isDown("regions")) {
            exchange.send(503, Exchange.JSON.createObjectNode().put("error", path + " is down"));
        } else if (exchange.is("GET", "/standin/info/topics")) {
            ArrayNode kept;
            synchronized (this) {
                kept = topics.deepCopy();
            }
            exchange.send(200, kept);
        } else if (exchange.host.equals("lottery.example")) {
            if (exchange.is("GET", API + "news/")) {
                exchange.send(200, news());
            } else if (exchange.is("GET", API + "faq/")) {
                exchange.send(200, info.path("faq"));
            } else if (exchange.method.equals("GET") && path.startsWith(API + "game-rules/")) {
                exchange.send(200, list(info.path("game_rules"), path.substring((API + "game-rules/").length())));
            } else if (exchange.method.equals("GET") && path.startsWith("/media/news/") && path.endsWith(".png")) {
                try (InputStream in = StandIn.class.getResourceAsStream("/standin/news.png")) {
                    exchange.send(200, "image/png", Exchange.readAll(in));
                }
            }
        } else if (exchange.host.equals("sports.example")) {
            if (exchange.is("GET", API + "regions/")) {
                exchange.send(200, emptied.contains("regions") ? Exchange.JSON.createArrayNode() : info.path("regions"));
            } else if (exchange.method.equals("GET") && path.startsWith(API + "salepoints/")) {
                exchange.send(200, list(info.path("salepoints"), path.substring((API + "salepoints/").length())));
            }
        } else if (exchange.host.equals("api.example") && exchange.is("POST", API + "forum/create-post/")) {
            post(exchange);
        }
    }

    /**
     * The news, each dated "day" days from today at 10:00.
     */
    private ArrayNode news() {
        ArrayNode rows = Exchange.JSON.createArrayNode();
        if (emptied.contains("news")) {
            return rows;
        }
        for (JsonNode item : info.path("news")) {
            ObjectNode row = (ObjectNode) item.deepCopy();
            row.remove("day");
            row.put("date", StandIn.date(item) + "T10:00:00");
            rows.add(row);
        }
        return rows;
    }

    /**
     * The array that byId holds under the last path segment, empty for an unknown id.
     */
    private static JsonNode list(JsonNode byId, String segment) {
        JsonNode rows = byId.path(segment.replace("/", ""));
        return rows.isArray() ? rows : Exchange.JSON.createArrayNode();
    }

    /**
     * Keeps a topic posted with a Token Authorization header (the token may be empty, and the
     * server trims the space after the word) and confirms it by its title.
     */
    private void post(Exchange exchange) throws IOException {
        String authorization = exchange.header("Authorization");
        JsonNode body = exchange.json();
        if (!authorization.matches("Token( .*)?")) {
            exchange.send(401, Exchange.JSON.createObjectNode().put("detail", "authorization required"));
            return;
        }
        String title = body.path("title").asText();
        synchronized (this) {
            topics.addObject().put("title", title).put("content", body.path("content").asText())
                    .put("authorization", authorization);
        }
        exchange.send(200, Exchange.JSON.createObjectNode().put("saved", true)
                .put("message", "Your topic <b>" + title.replace("<", "&lt;") + "</b> has been saved."));
    }
}
