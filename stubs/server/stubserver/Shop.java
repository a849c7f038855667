// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of shop.
package stubserver;

/**
 * 网上商城和商品订单的接口。
 */
final class Shop {

    private Shop() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
