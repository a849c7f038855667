package school.longke.com.school.utils;

import android.text.TextUtils;

import school.longke.com.school.http.HttpUrl;

/**
 * 给 WebView 显示的 html 片段：图片宽度撑满屏幕，高度按比例。
 */
public class HtmlUtil {
    // loadData 不转义 '%'，所以宽度用 vw 写（减去 body 默认左右各 8px 的边距）
    private static final String STYLE_IMG_FULL =
            "<style>img{width:calc(100vw - 16px) !important;height:auto !important;}</style>";

    /**
     * 只显示一张图片的页面；相对地址前加 BASE_URL，地址为空时页面为空。
     */
    public static String getImg(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http")) {
            url = HttpUrl.BASE_URL + url;
        }
        return setImgWidth_Full("<img src=\"" + url + "\"/>");
    }

    /**
     * 在 html 前加上样式，让其中所有图片宽度撑满。
     */
    public static String setImgWidth_Full(String html) {
        return STYLE_IMG_FULL + html;
    }
}
