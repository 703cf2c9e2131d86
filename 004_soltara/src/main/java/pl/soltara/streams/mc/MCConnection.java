package pl.soltara.streams.mc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import pl.soltara.streams.ComponentFactory;

public class MCConnection extends URLConnection {

    private URL hostUrl = null;

    private static byte[] tab = ComponentFactory.createElement(ComponentFactory.elements);

    public MCConnection(URL url) {
        super(url);
        this.doOutput = true;
    }

    @Override
    public void connect() throws IOException {
        hostUrl = new URL(getURL().getHost());
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!connected) {
            connect();
        }

        InputStream is = new CipherInputStream(
                hostUrl.openStream(), ComponentFactory.getComponent(2,tab));


        if (!"".equals(getURL().getFile())) {
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                if (getURL().getFile().equals(entry.getName())) {
                    break;
                }
            }
            if (entry == null) {
                throw new IOException("entry.not.found");
            }
            is = zis;
        }
        return is;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!connected) {
            connect();
        }

        OutputStream out = new CipherOutputStream(
                hostUrl.openConnection().getOutputStream(),ComponentFactory.getComponent(1,tab));

        if (!"".equals(getURL().getFile())) {
            ZipOutputStream zos = new ZipOutputStream(out);
            ZipEntry entry = new ZipEntry(getURL().getFile());

            zos.putNextEntry(entry);
            out = zos;
        }

        return out;
    }

    @Override
    public boolean getDoInput() {
        System.out.println("get");
        return super.getDoInput();
    }

    @Override
    public void setDoInput(boolean doinput) {
        System.out.println("set");
        super.setDoInput(doinput);
    }
}
