/*
 * An identifier that writes itself to a stream and reads itself back from the first byte, which
 * the caller has already read.
 */
package org.zenronor.commons.connections.virtual;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Id {
void save (OutputStream outputStream) throws IOException;
void load (byte first, InputStream inputStream) throws IOException;
}
