// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of messages.
package stubserver;

/**
 * 消息中心、交流和聊天的接口。
 */
final class Messages {

    private Messages() {
    }

    static void routes(SklServer s) {
        Store db = s.store();
    }
}
