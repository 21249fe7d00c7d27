package com.braze.ui.contentcards.g;

import android.content.Context;

import com.appboy.models.cards.Card;
import com.appboy.ui.actions.IAction;

/**
 * Implementations get the context and card with each call; a returns whether the card's action was
 * consumed.
 */
public interface b {

    void b(Context context, Card card);

    /**
     * Handles an action of the given card.
     * @param card the card the action belongs to
     * @param iAction the action to handle
     * @return True if the action has been consumed, false otherwise.
     */
    boolean a(Context context, Card card, IAction iAction);
}
