// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of videos.
package stubserver;

/**
 * 视频教室和在线教育的接口。
 */
final class Videos {

    private Videos() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
