package app.net;

/**
 * The search task's name for network.HttpClient.
 */
public class HttpClient extends network.HttpClient {
}
