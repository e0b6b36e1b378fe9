package com.telrara.photowall;

/** 自动生成的一个类用来记录调试/发布构建设置
 * .
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
