package pl.soltara.streams.mc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected void parseURL(URL u, String spec, int start, int limit) {
        String protocol = u.getProtocol();
        int port = u.getPort();
        String host = "";
        String file = "";
        int index = -1;
        if ((start < limit) && ((index =
                spec.indexOf('!', start)) > 0)) {
            host = spec.substring(start, index);
            file = spec.substring(spec.startsWith("/", index+1) ? index+2 : index+1, limit);
        }
        setURL(u, protocol, host, port,null, null, file,null, null);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new MCConnection(url);
    }
}
