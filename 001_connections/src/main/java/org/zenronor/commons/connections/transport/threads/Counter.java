/*
 * Returns sequential long values, from zero upward, one per call.
 */
package org.zenronor.commons.connections.transport.threads;

public class Counter {
    private long count = 0;
    
    public long getNext() {
        return count++;
    }
}
