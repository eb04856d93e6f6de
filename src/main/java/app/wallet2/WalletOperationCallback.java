/*
 * Adapts ApiClient responses for one wallet operation. handle passes the stored provider, setup
 * callback and wallet ID, along with the status code and response, to the static
 * OrigoWalletDataProvider.b, and rawBody is not passed on.
 */
package app.wallet2;

import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import okhttp3.Response;
import network2.ApiClient;

public final class WalletOperationCallback implements ApiClient.ResponseHandler {

    public final OrigoWalletDataProvider walletProvider;
    public final OrigoEndPointSetupCallback setupCallback;
    public final String walletId;

    public WalletOperationCallback(OrigoWalletDataProvider provider, OrigoEndPointSetupCallback callback, String id) {
        walletProvider = provider;
        setupCallback = callback;
        walletId = id;
    }

    @Override
    public final void handle(int statusCode, Response response, String rawBody) {
        // q becomes (r + 89) mod 128, so r = 50 gives q = 11.
        int entry = OrigoWalletDataProvider.r + 89;
        OrigoWalletDataProvider.q = entry % 128;
        int entryParity = entry % 2;
        OrigoWalletDataProvider.b(walletProvider, setupCallback, walletId, statusCode, response);
        if (entryParity != 0) {
            int failure = 83 / 0;
        }
    }
}
