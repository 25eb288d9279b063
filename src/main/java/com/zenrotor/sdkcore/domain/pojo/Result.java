/*
 * The envelope of every server response: {"code":int,"msg":string,"data":T,"lang":string}.
 * BaseServerCallback reads code, msg and data; lang (the language-pack URL) is read only on
 * startup.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Result<T> {

    public int code;
    public String msg;
    public T data;
    public String lang;

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", lang='" + lang + '\'' +
                '}';
    }
}
