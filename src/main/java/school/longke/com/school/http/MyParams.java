/*
 * Collects form fields into an OkHttp FormBody through chained add calls, then build turns them
 * into a request body.
 */
package school.longke.com.school.http;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyParams {

    FormBody.Builder builder;

    public MyParams() {
        // Passing nulls adds no field but creates the builder, so build works on an empty
        // instance.
        add(null,null);
    }
    public MyParams(String key,String value) {
        add(key,value);
    }
    public MyParams add(String key,String value) {
        if(builder==null) {
            builder = new FormBody.Builder();
        }
        // Fields with an empty key or a null value are dropped; an empty value is still sent as an
        // empty field.
        if((!TextUtils.isEmpty(key))&&value!=null) {
            builder.add(key,TextUtils.isEmpty(value)?"":value);
        }
        return this;
    }

    public static MyParams create(String key,String value) {
        return new MyParams(key,value);
    }

    public static MyParams create() {
        return new MyParams();
    }

    public RequestBody build() {
        return builder.build();
    }

}
