// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of schools.
package stubserver;

/**
 * 学校、机构和课程的接口。
 */
final class Schools {

    private Schools() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
