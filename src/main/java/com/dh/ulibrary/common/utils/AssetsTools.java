/*
 * Reads the app's bundled assets through the Context's AssetManager: it lists the file names under
 * a folder, and it loads a whole file as UTF-8 text. Both public helpers catch I/O failures, print
 * the stack trace and return null, so callers must check for null.
 */
package com.dh.ulibrary.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AssetsTools {
    /**
     * 获取 assets 指定路径下的所有文件名
     *
     * @param path    获取哪个路径下的文件名
     * @return 文件名数组，为空或出错时返回 null
     */
    public static String[] assetsFiles(Context context, String path) {
        try {
            String[] list = context.getAssets().list(path);
            // An empty listing is also reported as null, so null means either "no files" or a
            // failed lookup.
            if (null == list || list.length == 0) {
                return null;
            } else {
                return list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取assets 路径下的文件数据
     *
     * @param file assets 下的文件路径
     * @return 文件内容，出错时返回 null
     */
    public static String readAssetFile(Context context, String file) {
        String strResult = null;
        try {
            InputStream open = context.getAssets().open(file);
            strResult = convertStreamToString(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    private static String convertStreamToString(InputStream is) {
        String str = null;
        try {
            // The "\\A" delimiter matches only the start of input, so the one token is the entire
            // stream. An empty file has no token and leaves str null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                str = s.next();
            }
            is.close();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
