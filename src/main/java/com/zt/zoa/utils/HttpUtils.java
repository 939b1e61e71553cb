/*
 * Blocking HTTP helpers built on HttpURLConnection that run on the calling thread.
 * sendPostMessage1 posts a form body with a cookie and, only for a 200 reply, passes the response
 * stream to readInputStream, which drains it into a String. Both report every failure as an empty
 * string instead of throwing, so callers cannot tell a failed request from an empty response.
 */
package com.zt.zoa.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /*
     * 发送带cookie的POST请求，成功时返回响应内容，否则返回空字符串
    */
    public static String sendPostMessage1(String path, String params, String encode, String cookie) {  //添加cookie
        HttpURLConnection mConnection;
        try {
            mConnection = (HttpURLConnection) new URL(path).openConnection();
            mConnection.setConnectTimeout(5000);
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            byte[] mData = params.toString().getBytes();

            mConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            mConnection.setRequestProperty("Content-Length",
                    String.valueOf(mData.length));
            mConnection.setRequestProperty("Cookie", cookie);  //添加cookie

            OutputStream mOutputStream1 = mConnection.getOutputStream();
            mOutputStream1.write(mData, 0, mData.length);
            mOutputStream1.close();

            int responseCode = mConnection.getResponseCode();
            Log.i("responseCode----------->", path + String.valueOf(responseCode));
            // Any status other than 200, including other 2xx codes such as 204, falls through to
            // the empty-string return without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream mInStream = mConnection.getInputStream();

                return readInputStream(mInStream);
            }
        } catch (Exception e) {
            // A null path or params, a malformed URL, a connect timeout or any I/O failure ends
            // here. The stack trace is printed and the method still returns normally.
            e.printStackTrace();
        }
        return "";
    }

    public static String readInputStream(InputStream in) {
        // 创建难个输出流在后面转换为字符串
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // 接收返回的字符串
        String result = "";

        if (in != null) {
            try {
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte body takes reads
                // of 1024, 1024 and 452 bytes. All bytes are decoded at once afterwards, so
                // multi-byte characters split across chunks stay intact.
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
                result = new String((outputStream.toByteArray()));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
