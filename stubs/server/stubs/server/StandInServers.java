package stubs.server;

/**
 * Starts the stand-ins for the broker's servers on 127.0.0.1: the HTTP server ({@link BrokerServer},
 * port from system property broker.port, default 8780) and the WebSocket price stream
 * ({@link PriceStreamServer}, stream.port, default 8781), sharing one {@link MarketModel} whose
 * prices move every stream.tick.ms (default 2000) from the random seed stream.seed (default 42).
 * start() is idempotent; main starts both and waits until the process is stopped.
 * Users: demo / demo123 (trading PIN 123456) and trader2 / pass456 (PIN 654321).
 */
public final class StandInServers {

    private static MarketModel model;
    private static BrokerServer broker;
    private static PriceStreamServer stream;

    private StandInServers() {
    }

    /**
     * System property holding the stop action of the stand-ins that answer on the ports. Each
     * Robolectric sandbox (tests with another configuration) loads its own copy of these classes,
     * so a copy that starts stops the other copy's servers first, which would hold the ports.
     */
    private static final String RUNNING = "stubs.server.running";

    public static synchronized void start() {
        if (model != null) return;
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) ((Runnable) other).run();
        int httpPort = Integer.getInteger("broker.port", 8780), wsPort = Integer.getInteger("stream.port", 8781);
        MarketModel m = new MarketModel(Long.getLong("stream.seed", 42L));
        BrokerServer b = new BrokerServer(m, httpPort, wsPort);
        PriceStreamServer s = new PriceStreamServer(m, b, wsPort);
        try {
            b.start();
            s.startAndWait();
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException("stand-in servers could not start on ports " + httpPort + "/" + wsPort, e);
        }
        m.start(Long.getLong("stream.tick.ms", 2000L));
        model = m;
        broker = b;
        stream = s;
        System.getProperties().put(RUNNING, (Runnable) StandInServers::stop);
    }

    public static synchronized void stop() {
        if (model == null) return;
        model.stop();
        broker.stop();
        try {
            stream.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        model = null;
        broker = null;
        stream = null;
        System.getProperties().remove(RUNNING);
    }

    /** The base URL of the HTTP stand-in, e.g. http://127.0.0.1:8780/ (null while stopped). */
    public static synchronized String brokerUrl() {
        return broker == null ? null : broker.baseUrl();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Broker stand-in on " + brokerUrl() + ", price stream on ws://127.0.0.1:"
                + Integer.getInteger("stream.port", 8781) + "/ (users demo/demo123 PIN 123456, trader2/pass456 PIN 654321)");
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServers::stop));
        Thread.currentThread().join();
    }
}
