/*
 * Unsubscribes batches of RxJava subscribers. Null entries and subscribers that are already
 * unsubscribed are skipped, so the methods can be called more than once.
 */
package com.nornerel.music.helper.rxjava;

import java.util.List;

import rx.Subscriber;

public class SubscriberUtils {
    /**
     * Accepts any number of subscribers, including none.
     */
    public static void unSubscriber(Subscriber... subscribers) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
        }
    }

    public static void unSubscriber(List<? extends Subscriber> subscribers) {
        // A null or empty list does nothing.
        if (subscribers == null || subscribers.isEmpty()) {
            return;
        }
        for (Subscriber subscriber : subscribers) {
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
        }
    }

}
