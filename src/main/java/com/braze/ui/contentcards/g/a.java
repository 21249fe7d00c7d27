/*
 * No-op implementation of interface b: its b does nothing and its a never consumes an action,
 * returning false.
 */
package com.braze.ui.contentcards.g;

import android.content.Context;

import com.appboy.models.cards.Card;
import com.appboy.ui.actions.IAction;

public class a implements b {

    @Override
    public void b(Context context, Card card) {
    }

    @Override
    public boolean a(Context context, Card card, IAction iAction) {
        return false;
    }
}
