package work;

import futures.AppWebViewClient;

/** A future that its owner completes. */
public final class AppWebChromeClient extends AppWebViewClient {
}
