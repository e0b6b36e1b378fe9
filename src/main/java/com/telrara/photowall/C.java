/*
 * Holds app-wide settings in one place: camera request codes, photo and thumbnail sizes, broadcast
 * action and extra keys, storage paths, menu ids, and nested groups for HTTP, network-type labels
 * and platform class and package names. Callers read the fields directly, with no instance. Two
 * top-level fields, MAX_PHOTOS and isExit, are mutable statics that any reader shares, and
 * URI_PREFERAPN in LOCAL is also non-final. The path strings are built once, when the class is
 * first initialized.
 */
package com.telrara.photowall;

import android.net.Uri;
import android.os.Environment;
import android.view.Menu;

import java.util.regex.Pattern;

public class C {

    // MAX_PHOTOS
    public static int MAX_PHOTOS = 9;

    public static final int MAX_HELP_PHOTOS = 4;

    // camera
    public static final int REQUEST_PICTURE = 1;
    public static final int REQUEST_VIDEO = 2;

    // photo frame
    public static final int NUM_PHOTO_FRAMES = 10;
    /**
     * Declared as float so that ratios computed from these two values are not cut down by integer
     * division.
     */
    public static final float PHOTO_WIDTH = 320;
    public static final float PHOTO_HEIGHT = 480;
    public static final int THUMB_WIDTH = 144;
    public static final int THUMB_HEIGHT = 200;
    public static final int THUMB_MIDDLE_WIDTH = 240;
    public static final int THUMB_MIDDLE_HEIGHT = 400;

    // message
    public static final int ENGINE_PAUSE_EVENT = 1;

    // broadcast
    public static final String TAKE_PICTURE = "com.telrara.photowall.TAKE_PICTURE";
    public static final String PROMPT_ACTION = "com.telrara.photowall.PROMPT_ACTION";
    public static final String PICKUP_VIDEO = "com.telrara.photowall.PICKUP_VIEDO";

    // extra
    public static final String PICTURE_DATA = "picture_data";
    public static final String VIDEO_DATA = "video_data";
    public static final String FRAME_DATA = "frame_data";

    // others
    public static final int PICKUP_INTERVAL = 1;

    /**
     * A shared mutable flag; its value lasts as long as the class stays loaded in the process.
     */
    public static boolean isExit = false;

    // file path
    public static final String PHOTO_FILE_EXT = ".jpg";
    public static final String PHOTO_FRAME_FILE_EXT = ".png";
    /**
     * Each path is the external storage root plus a fixed suffix, read once at class
     * initialization. Every other directory below sits inside this one.
     */
    public static final String PHOTO_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall";
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/photo_bak";
    public static final String PHOTOWALLPAPER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/photo";
    public static final String PHOTO_FRAME_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/frame";
    public static final String PHOTO_FRAME_SMALL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/FrameCache/small";
    public static final String PHOTO_FRAME_MIDDLE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/FrameCache/middle";
    public static final String PHOTO_FRAME_LARGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/telrara/photowall/FrameCache/large";

    public static final String IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";

    // menu
    public static final int MENU_FEEDBACK = 1;
    /**
     * Menu.FIRST is 1, so this is 2, one above MENU_FEEDBACK.
     */
    public static final int MENU_ABOUT = Menu.FIRST + 1;

    // httpp
    public static class HTTP {
        public static final String USER_AGENT_PFX = "Telrara-";
        /**
         * 8 * 1024 = 8192 bytes.
         */
        public static final int BUFFER_SIZE = 8 * 1024;
        /**
         * 30 * 1000 = 30000 milliseconds.
         */
        public static final int SO_TIMEOUT = 30 * 1000;
        // 执行 命令时，匹配资源命令
        public static final Pattern CMD_PATTERN = Pattern.compile("#t\\d+(:[\\w|.]+(,[\\w|.]+)*)?(?=#|$)");
        /**
         * A regex for String.split: splitting "#t3:x,y" gives "#t3", "x" and "y".
         */
        public static final String CMD_SPLIT = ":|,";
        // 用户会话key
        public static final String COOKIE_SESSION_KEY = "session_id=";
        // androidesk客户端
        public static final String COOKIE_KEY = "telrara_cookie=";
        // 用户名key
        public static final String COOKIE_HELLO_KEY = "hellorealname=";
        /**
         * 20 * 1000 = 20000 milliseconds.
         */
        public static final int CONNECT_TIMEOUT = 20 * 1000;
        public static final int MAX_IMAGE_LIMIT = 50;
    }

    // network status
    public static class NETWORK {
        public static final String DISABLED = "DISABLED";
        public static final String WIFI = "WIFI";
        public static final String MOBILE = "MOBILE";
        public static final String GPRS = "GPRS";
        public static final String CMWAP = "CMWAP";
        public static final String CTWAP = "CTWAP";
        public static final String UNIWAP = "UNIWAP";
        public static final String OTHER = "OTHR";
    }

    public static class LOCAL {
        // signature
        public static final String LIVEWALLPAPER_SIGN = "android.service.wallpaper.WallpaperService";
        public static final String ASSET_MANAGER = "android.content.res.AssetManager";
        public static final String PACKAGE_PARSER = "android.content.pm.PackageParser";
        public static final String SYS_LIVE_WALLPAPER_PACKAGE = "com.android.wallpaper";
        /**
         * Parsed once at class initialization. Being non-final, it can be reassigned by callers.
         */
        public static Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");
        public static final String MARKET_LINK = "market://details?id=com.telrara";
        public static final String INSTALL_CMD = "application/vnd.android.package-archive";
    }
}
