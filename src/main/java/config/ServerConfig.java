package config;

/**
 * Base URLs of the two HTTP clients (primary API and secondary device/version/report API).
 * Taken from the system properties {@code bt2000.server.url} and {@code bt2000.server2.url};
 * by default both point at the stand-in server on this machine. Each URL ends in "/".
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getPrimaryBaseUrl() {
        return System.getProperty("bt2000.server.url", "http://127.0.0.1:8080/");
    }

    public String getSecondaryBaseUrl() {
        return System.getProperty("bt2000.server2.url", getPrimaryBaseUrl());
    }
}
