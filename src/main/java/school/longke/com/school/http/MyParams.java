package school.longke.com.school.http;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyParams {

    FormBody.Builder builder;

    public MyParams() {
        add(null,null);
    }
    public MyParams(String s,String v) {
        add(s,v);
    }
    public MyParams add(String s,String v) {
        if(builder==null) {
            builder = new FormBody.Builder();
        }
        if((!TextUtils.isEmpty(s))&&v!=null) {
            builder.add(s,TextUtils.isEmpty(v)?"":v);
        }
        return this;
    }

    public static MyParams create(String s,String v) {
        return new MyParams(s,v);
    }

    public static MyParams create() {
        return new MyParams();
    }

    public RequestBody build() {
        return builder.build();
    }

}
