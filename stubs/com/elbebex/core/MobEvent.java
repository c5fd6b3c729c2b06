// Stand-in for the maker's analytics SDK (not served by any registry; an analytics service is not
// rebuilt): it keeps the events the app reports in memory instead of sending them anywhere.
package com.elbebex.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobEvent {
    /** One reported event: its id, its parameters and the common parameters' app id. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> params;

        Event(String id, Map<String, Object> params) {
            this.id = id;
            this.params = params;
        }
    }

    private static AbsPubParams pubParams;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private MobEvent() {
    }

    public static void init(Context context, AbsPubParams params) {
        pubParams = params;
    }

    /** Events are kept only once init has run, as the SDK drops them before. */
    public static void onExtEvent(String eventId, Map<String, ?> params) {
        if (pubParams == null) {
            return;
        }
        events.add(new Event(eventId, new LinkedHashMap<>(params)));
    }

    public static List<Event> reportedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
