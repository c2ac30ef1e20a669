/*
 * Shared constants for a debug server URL, splash storage location and intent extra keys.
 * SPLASH_PATH is computed when the interface is first initialized, so App's context must already
 * exist by then.
 */
package com.melrito.app.entity;

import com.melrito.app.App;

/**
 * application常用常量
 *
 */
public interface Constants {

    /**
     * 测试地址
     */
    String API_DEBUG_SERVER_URL = "http://beta.example/";

    /**
     * 开屏保存的路径
     */
    String SPLASH_PATH = App.getContext().getFilesDir().getAbsolutePath() + "/alpha/splash";
    /**
     * 开屏保存的名字
     */
    String SPLASH_FILE_NAME = "splash.srr";


    /**
     * 通知更新splash的标识
     */
    String DOWNLOAD_SPLASH = "download_splash";
    String EXTRA_DOWNLOAD = "extra_download";


    /**
     * 进行全部登出的标识
     */
    String EXTRA_KEY_EXIT = "extra_key_exit";


}
