// Stand-in for the Braze SDK's content-cards update event.
package com.braze.events;

import com.appboy.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class ContentCardsUpdatedEvent {
    private final List<Card> cards;

    public ContentCardsUpdatedEvent(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    public List<Card> getAllCards() {
        return new ArrayList<>(cards);
    }
}
