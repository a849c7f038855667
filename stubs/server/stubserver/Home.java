// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of home.
package stubserver;

/**
 * 首页和“我的”的接口。
 */
final class Home {

    private Home() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
