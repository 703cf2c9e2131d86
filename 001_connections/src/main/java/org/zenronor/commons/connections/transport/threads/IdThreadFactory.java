/*
 * A thread factory that makes each new thread an IdThread, so work started from inside an IdThread
 * stays in that thread's group.
 */
package org.zenronor.commons.connections.transport.threads;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public class IdThreadFactory implements ThreadFactory {
    
    @Override
    public Thread newThread(Runnable r) {
        // Threads spawned from an IdThread share its identity, counter and state
        if (Thread.currentThread() instanceof IdThread) {
            IdThread current = (IdThread) Thread.currentThread();
            return new IdThread(r, current.getUUID(), current.getCounter(), current.getParams(), current.getClosingCallbacks());
        } 
        
        // When called from a plain thread, this starts a new group with a random UUID, a fresh
        // counter and empty maps, so the first name ends in 0.
        return new IdThread(r, UUID.randomUUID(), new Counter(),
            new HashMap<String, Object>(), new HashMap<String, Runnable>());
    }

}
