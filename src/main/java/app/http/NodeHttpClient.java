package app.http;

/**
 * The node requester's name for network.HttpClient.
 */
public class NodeHttpClient extends network.HttpClient {
}
