package unnamed;

public class HttpFetcher {
}
