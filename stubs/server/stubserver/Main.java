// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: a launcher for trying it by hand.
package stubserver;

/** 启动服务器替身并打印它的地址，Ctrl+C 结束。 */
public class Main {

    public static void main(String[] args) throws InterruptedException {
        SklServer server = SklServer.start();
        System.out.println("skl server: " + server.baseUrl());
        Thread.currentThread().join();
    }
}
