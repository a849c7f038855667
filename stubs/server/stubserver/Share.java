// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of share.
package stubserver;

/**
 * 分享、推广和分销网页的接口。
 */
final class Share {

    private Share() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
