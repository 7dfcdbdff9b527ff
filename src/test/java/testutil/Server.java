package testutil;

import com.obraren.stubserver.StubServer;
import com.quavafen.luckyremove.R;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/** Starts the stub server on the port of the app's server address, with its seed data reloaded. */
public class Server {

    public static void start() {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        StubServer.ensureStarted(port);
        StubServer.reset(port);
    }
}
