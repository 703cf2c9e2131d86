/*
 * A Spring bean scope that keeps beans in the current IdThread's parameter map, so all threads
 * sharing that map see one instance per bean name. Destruction callbacks go into the thread's
 * closing-callback map. Outside an IdThread, each method does nothing or returns null.
 */
package org.zenronor.commons.connections.transport.threads;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

public class IdThreadScope implements Scope {

    /**
     * Numbers the keys for custom callbacks across every thread served by this scope instance.
     */
    private int customCallbacksCount = 0;
    
    private IdThread getThread() {

        if (Thread.currentThread() instanceof IdThread) {
            IdThread curr = (IdThread) Thread.currentThread();
            return curr;
        }

        return null;
    }

    @Override
    public Object get(String name, ObjectFactory objectFactory) {
        IdThread thread = getThread();
        if (thread == null) {
            return null;
        }

        // The prefix keeps bean entries apart from other parameters in the shared map; remove adds
        // the same prefix.
        name = "beans." + name;

        // The lock makes the lookup and the creation one step, so two threads in a group can't
        // both create the bean.
        synchronized (thread.getParams()) {
            Object o = thread.getParams().get(name);

            if (o == null) {
                o = objectFactory.getObject();
                thread.getParams().put(name, o);
            }

            return o;
        }
    }

    @Override
    public String getConversationId() {
        IdThread thread = getThread();
        return thread == null ? null : thread.getUUID().toString();
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback) {
        IdThread thread = getThread();
        if (thread == null) {
            return;
        }

        thread.getClosingCallbacks().put(name, callback);
    }

    @Override
    public Object remove(String name) {
        IdThread thread = getThread();
        if (thread == null) {
            return null;
        }

        String id = "beans." + name;

        Object o = thread.getParams().get(id);

        if (o == null) {
            return null;
        }

        // Callbacks are keyed by the bare bean name, without the prefix.
        thread.getClosingCallbacks().remove(name);
        thread.getParams().remove(id);

        return o;
    }
    
    @Override
    public Object resolveContextualObject(String key) {
        return null;
    }

    public void addCustomCallback(Thread thread, Runnable runnable) {
        if (thread instanceof IdThread) {
            IdThread idThread = (IdThread) thread;
            
            // Each call gets a new key such as custom.callback.0, so repeated calls add callbacks
            // rather than replace them.
            final String name = "custom.callback." + customCallbacksCount++;
            idThread.getClosingCallbacks().put(name, runnable);
        }
    }
}
