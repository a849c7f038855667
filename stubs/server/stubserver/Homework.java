// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of homework.
package stubserver;

/**
 * 作业和需求大厅的接口。
 */
final class Homework {

    private Homework() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
