// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of wallet.
package stubserver;

/**
 * 钱包、积分、二维码和扫码付款的接口。
 */
final class Wallet {

    private Wallet() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
