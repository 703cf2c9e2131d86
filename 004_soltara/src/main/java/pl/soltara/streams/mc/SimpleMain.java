package pl.soltara.streams.mc;

import java.io.IOException;
import java.net.URL;

public class SimpleMain {
    public static void main(String[] args) throws IOException {
        URLHandlersRegistry registry = new URLHandlersRegistry();
        URL.setURLStreamHandlerFactory(registry);

        new URL("mc:file:/root/my.jar!/my/class.class").openConnection().connect();
    }
}
