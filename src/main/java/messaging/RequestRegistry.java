/*
 * One shared map of pending requests; the CompactMap instance is fixed, but its entries change.
 */
package messaging;

import java.util.Map;

import collection.CompactMap;

/**
 * Requests in flight, keyed by name, so one request serves every caller until it finishes.
 */
public final class RequestRegistry {
    public final Map pendingRequests = new CompactMap();
}
