// Stand-in for the Braze SDK (a remote engagement service, not rebuilt). It keeps the content-card
// subscribers of the app; deliverContentCards plays a content-card sync from the Braze server.
// There is one instance per Application (per process; Robolectric makes a new one for each test).
package com.braze;

import android.content.Context;

import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;
import com.braze.events.ContentCardsUpdatedEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Braze {
    private static Braze instance;
    private final Context applicationContext;
    private final List<IEventSubscriber<ContentCardsUpdatedEvent>> contentCardSubscribers = new CopyOnWriteArrayList<>();

    private Braze(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized Braze getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A new Application context replaces the instance and drops its subscribers, whereas the
        // real SDK keeps one instance for the process.
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new Braze(applicationContext);
        }
        return instance;
    }

    public void subscribeToContentCardsUpdates(IEventSubscriber<ContentCardsUpdatedEvent> subscriber) {
        if (subscriber != null) {
            contentCardSubscribers.add(subscriber);
        }
    }

    public <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        // Only content-card subscriptions can be removed here, since only they are kept.
        if (eventClass == ContentCardsUpdatedEvent.class) {
            contentCardSubscribers.remove(subscriber);
        }
    }

    /** A content-card sync from the server: every subscriber gets the update. */
    public void deliverContentCards(List<Card> cards) {
        ContentCardsUpdatedEvent event = new ContentCardsUpdatedEvent(cards);
        for (IEventSubscriber<ContentCardsUpdatedEvent> subscriber : contentCardSubscribers) {
            subscriber.trigger(event);
        }
    }
}
