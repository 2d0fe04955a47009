/*
 * Answers API-level questions from Build.VERSION: it compares the running level, and it maps a
 * level number back to a VERSION_CODES constant name by reflection.
 */
package com.milevex.share.common.version;

import android.os.Build;

import java.lang.reflect.Field;

public class VersionUtil {
    /**
     * 参考源码 android.os.Build.VERSION_CODES
     */
    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * 根据源码版本号返回版本名
     * 如 16 返回JELLY_BEAN
     *
     * @param version 源码版本号
     * @return 版本名
     */
    public static String getVersionName(int version) {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            String fieldName = field.getName();
            Integer fieldValue = -1;
            try {
                // The receiver is ignored for these static fields. If reading fails, the value
                // stays -1; when several names share a level, whichever reflection lists first is
                // returned.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (version == fieldValue)
                return fieldName;
        }
        return "";
    }
}
