package pl.soltara.streams.mc;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class URLHandlersRegistry implements URLStreamHandlerFactory {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("mc".equals(protocol)) {
            return new Handler();
        }
        return null;
    }
}
