/*
 * Loads an image string into an ImageView with Glide. The call is skipped when the context or view
 * is null or the string is empty. Strings that start with "http", including "https", are loaded as
 * they are. Any other string is treated as a server path: for example, "/img/a.jpg" loads
 * HttpUrl.BASE_URL + "/img/a.jpg". The avatar loader currently follows the same rules.
 */
package school.longke.com.school.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import school.longke.com.school.http.HttpUrl;

public class ImageHelper {
    public static void loadImage(Context context, String image, ImageView imageView) {
        if (context == null || TextUtils.isEmpty(image) || imageView == null) {
            return;
        }


        if (image.startsWith("http")) {
            Glide.with(context).load(image).into(imageView);
        } else {
            Glide.with(context).load(HttpUrl.BASE_URL + image).into(imageView);
        }
    }
    public static void loadAvatar(Context context, String image, ImageView imageView) {
        if (context == null || TextUtils.isEmpty(image) || imageView == null) {
            return;
        }


        if (image.startsWith("http")) {
            Glide.with(context).load(image).into(imageView);
        } else {
            Glide.with(context).load(HttpUrl.BASE_URL + image).into(imageView);
        }
    }
}
