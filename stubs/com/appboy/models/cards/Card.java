// Stand-in for the Braze SDK's content card: the card's JSON as the Braze server sent it.
package com.appboy.models.cards;

import org.json.JSONObject;

public class Card {
    private final JSONObject json;

    public Card(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public JSONObject forJsonPut() {
        return json;
    }
}
