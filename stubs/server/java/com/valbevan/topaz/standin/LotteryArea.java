package com.valbevan.topaz.standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * The lottery's endpoints, from standin/lottery.json: the draws of each game and the ticket check,
 * which knows the winning tickets listed there and answers any other one with an error code.
 * POST /standin/outage {"endpoint": "lottery/<game>", down} makes a game's draws answer 503.
 */
public class LotteryArea implements Area {
    private final JsonNode lottery = StandIn.data("lottery.json");

    @Override
    public void answer(Exchange exchange) throws IOException {
        String results = "/api/1.0/lottery/results/";
        if (exchange.method.equals("GET") && exchange.path.startsWith(results)) {
            String game = exchange.path.substring(results.length()).replace("/", "");
            JsonNode draws = lottery.path("draws").path(game);
            if (StandIn.isDown("lottery/" + game)) {
                exchange.send(503, Exchange.JSON.createObjectNode().put("error", "the draws of " + game + " are down"));
            } else if (!draws.isMissingNode()) {
                exchange.send(200, draws);
            }
        } else if (exchange.is("POST", "/api/1.1/checkticket/")) {
            check(exchange, exchange.json());
        }
    }

    private void check(Exchange exchange, JsonNode request) throws IOException {
        JsonNode errors = lottery.path("errors");
        if (!request.path("code").isTextual() || !request.path("game_type").isTextual()) {
            exchange.send(400, Exchange.JSON.createObjectNode().put("code", errors.path("bad_request").asInt()));
            return;
        }
        for (JsonNode ticket : lottery.path("tickets")) {
            if (ticket.path("game_type").equals(request.path("game_type")) && ticket.path("code").equals(request.path("code"))) {
                exchange.send(200, Exchange.JSON.createObjectNode().put("gross", ticket.path("gross").asText())
                        .put("tax", ticket.path("tax").asText()).put("net", ticket.path("net").asText()));
                return;
            }
        }
        exchange.send(404, Exchange.JSON.createObjectNode().put("code", errors.path("unknown_ticket").asInt()));
    }
}
