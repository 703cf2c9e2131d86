/*
 * A thread that carries a UUID, a counter, a parameter map and a map of named closing callbacks,
 * so that threads created together can share one identity and one set of state.
 */
package org.zenronor.commons.connections.transport.threads;

import java.util.Map;
import java.util.UUID;

public class IdThread extends Thread {

    private Counter counter;
    private UUID uuid;
    private Map<String, Object> params;
    private Map<String, Runnable> closingCallbacks;

    public IdThread(Runnable runnable, UUID uuid, Counter counter, Map<String, Object> params, Map<String, Runnable> closingCallbacks) {
        // The name joins the UUID with the counter's next value, so threads sharing a UUID are
        // numbered 0, 1, 2 in order of creation.
        super(runnable, "Id Thread: " + uuid.toString() + " " + counter.getNext());
        this.counter = counter;
        this.uuid = uuid;
        this.params = params;
        this.closingCallbacks = closingCallbacks;
    }
    
    public Counter getCounter() {
        return counter;
    }
    
    public UUID getUUID() {
        return uuid;
    }
    
    public Map<String, Object> getParams() {
        return params;
    }
    
    public Map<String, Runnable> getClosingCallbacks() {
        return closingCallbacks;
    }

}
