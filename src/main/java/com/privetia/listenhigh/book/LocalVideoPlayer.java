/*
 * Checks that a local video source (a plain path, or a file, content, android.resource or asset
 * Uri) can be opened, then launches VideoPlayerActivity for it with an Intent. The String
 * overloads turn a path into a Uri with toUri and hand over to the Uri overload, which runs
 * validate, builds the Intent with buildIntent, adds the start position and title, and calls
 * start. Apart from a null Context, which throws, every failure shows a toast and returns false
 * instead of throwing. start adds FLAG_ACTIVITY_NEW_TASK when no Activity is found behind the
 * given Context.
 */
package com.privetia.listenhigh.book;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 本地视频播放器工具类。
 *
 * 支持传入本地文件路径、file:// Uri、content:// Uri 或 asset:// Uri，
 * 内部统一启动 {@link VideoPlayerActivity} 播放。
 */
public final class LocalVideoPlayer {

    private static final String TAG = "LocalVideoPlayer";

    public static final int SCALE_FIT = 0;
    public static final int SCALE_CROP = 1;

    public static final String ORIENTATION_AUTO = "auto";
    public static final String ORIENTATION_SENSOR = "sensor";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Of these keys, play and buildIntent write only EXTRA_VIDEO_URI, EXTRA_START_POSITION_MS and
     * EXTRA_TITLE; the rest are public so other code can put or read them on the same Intent.
     */
    public static final String EXTRA_VIDEO_URI = "com.example.videoplayer.EXTRA_VIDEO_URI";
    public static final String EXTRA_VIDEO_PATH = "com.example.videoplayer.EXTRA_VIDEO_PATH";
    public static final String EXTRA_TITLE = "com.example.videoplayer.EXTRA_TITLE";
    public static final String EXTRA_START_POSITION_MS = "com.example.videoplayer.EXTRA_START_POSITION_MS";
    public static final String EXTRA_MUTED = "com.example.videoplayer.EXTRA_MUTED";
    public static final String EXTRA_LOOPING = "com.example.videoplayer.EXTRA_LOOPING";
    public static final String EXTRA_AUTO_PLAY = "com.example.videoplayer.EXTRA_AUTO_PLAY";
    public static final String EXTRA_SCALE_MODE = "com.example.videoplayer.EXTRA_SCALE_MODE";
    public static final String EXTRA_ORIENTATION = "com.example.videoplayer.EXTRA_ORIENTATION";
    public static final String EXTRA_FINISH_ON_COMPLETION = "com.example.videoplayer.EXTRA_FINISH_ON_COMPLETION";

    private LocalVideoPlayer() {
        // Utility class.
    }

    /**
     * 使用默认配置播放本地视频。
     */
    public static boolean play(Context context, String videoPath) {
        return play(context, videoPath, 0L);
    }

    /**
     * 使用指定起始进度播放本地视频。
     */
    public static boolean play(Context context, String videoPath, long startPositionMs) {
        return play(context, videoPath, startPositionMs, null);
    }

    /**
     * 使用指定起始进度和标题播放本地视频。
     */
    public static boolean play(Context context, String videoPath, long startPositionMs, String title) {
        // A null Context throws instead of toasting, because toast needs a Context to show
        // anything.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (TextUtils.isEmpty(videoPath)) {
            toast(context, "视频路径为空");
            return false;
        }
        return play(context, toUri(videoPath), startPositionMs, title);
    }

    /**
     * 播放已经解析好的视频 Uri。
     */
    public static boolean play(Context context, Uri videoUri) {
        return play(context, videoUri, 0L, null);
    }

    /**
     * 使用指定起始进度和标题播放视频 Uri。
     */
    public static boolean play(Context context, Uri videoUri, long startPositionMs, String title) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (videoUri == null) {
            toast(context, "视频路径为空");
            return false;
        }

        // validate returns null when the source can be opened, otherwise a message ready to show
        // to the user.
        String validationError = validate(context, videoUri);
        if (validationError != null) {
            toast(context, validationError);
            return false;
        }

        Intent intent = buildIntent(context, videoUri);
        // Negative positions are clamped, so -500 is sent as 0; the extra is written even when it
        // is 0.
        intent.putExtra(EXTRA_START_POSITION_MS, Math.max(0L, startPositionMs));
        // An empty title is not written, so the activity sees no title extra at all.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return start(context, intent);
    }

    /**
     * 构建启动 {@link VideoPlayerActivity} 的 Intent。
     */
    public static Intent buildIntent(Context context, Uri videoUri) {
        if (videoUri == null) {
            throw new IllegalArgumentException("uri == null");
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // Every scheme travels as a string extra; content Uris are also set as the Intent data,
        // because the read-grant flag applies to the Intent's data Uri.
        intent.putExtra(EXTRA_VIDEO_URI, videoUri.toString());
        if (ContentResolver.SCHEME_CONTENT.equals(videoUri.getScheme())) {
            intent.setData(videoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * 启动播放器，异常时只给出清晰提示，不让调用方崩溃。
     */
    public static boolean start(Context context, Intent intent) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (intent == null) {
            toast(context, "播放 Intent 为空");
            return false;
        }

        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task; without the flag the platform refuses the start, which would land in the generic
        // catch below.
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "VideoPlayerActivity 未在 AndroidManifest.xml 中注册", e);
            toast(context, "播放器未注册：请在 AndroidManifest.xml 中添加 VideoPlayerActivity");
        } catch (SecurityException e) {
            Log.e(TAG, "没有权限启动播放器", e);
            toast(context, "没有权限启动播放器：" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "启动播放器失败", e);
            toast(context, "无法启动播放器：" + e.getMessage());
        }
        return false;
    }

    /**
     * 普通文件路径会转换成 file Uri；file/content/asset 等 scheme 保持原样。
     */
    public static Uri toUri(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }

        Uri parsed = Uri.parse(videoPath);
        String scheme = parsed.getScheme();
        // Strings without a colon have a null scheme; a one-letter scheme comes from input like
        // C:/v.mp4, which is also treated as a file path rather than a protocol.
        if (scheme == null || scheme.length() == 1) {
            return Uri.fromFile(new File(videoPath));
        }
        return parsed;
    }

    /**
     * 解析 asset:// Uri 对应的 assets 内部路径。
     */
    public static String getAssetPath(Uri videoUri) {
        if (videoUri == null) {
            return null;
        }

        String path = videoUri.getPath();
        String authority = videoUri.getAuthority();
        if (!TextUtils.isEmpty(authority)) {
            path = authority + (path == null ? "" : path);
        }
        if (path == null) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static String validate(Context context, Uri videoUri) {
        String scheme = videoUri.getScheme();
        // toUri never returns a scheme-less Uri, so a null scheme here comes from a caller passing
        // such a Uri to the Uri overloads; its toString is then the raw path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = scheme == null ? videoUri.toString() : videoUri.getPath();
            if (TextUtils.isEmpty(path)) {
                return "无效的文件路径";
            }
            File file = new File(path);
            // The checks run in order (exists, is a regular file, readable), so the message names
            // the first reason that fails.
            if (!file.exists()) {
                return "视频文件不存在：\n" + path;
            }
            if (!file.isFile()) {
                return "该路径不是文件：\n" + path;
            }
            if (!file.canRead()) {
                return "没有读取权限：\n" + path + "\nAndroid 10 及以上建议改用 content:// URI。";
            }
            return null;
        }

        // android.resource Uris are opened through the ContentResolver as well, so they share the
        // content probe.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || "android.resource".equals(scheme)) {
            return validateContentUri(context, videoUri);
        }

        if ("asset".equals(scheme)) {
            String assetPath = getAssetPath(videoUri);
            if (TextUtils.isEmpty(assetPath)) {
                return "无效的 asset 路径";
            }
            AssetFileDescriptor afd = null;
            try {
                // The descriptor is opened only as a probe and closed in finally; openFd fails for
                // assets stored compressed, which is why the message mentions packing.
                afd = context.getAssets().openFd(assetPath);
                return null;
            } catch (Exception e) {
                Log.w(TAG, "asset 不存在或无法读取: " + assetPath, e);
                return "asset 文件不存在，或该文件被打包压缩，无法直接播放：\n" + assetPath;
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Network schemes get their own message; any other scheme is reported by name.
        if ("http".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)) {
            return "LocalVideoPlayer 只播放本地视频，不支持网络地址";
        }
        return "不支持的路径协议：" + scheme;
    }

    /**
     * Probes with openAssetFileDescriptor first and falls back to openFileDescriptor if that
     * throws or returns null; either success returns null, and each descriptor is closed in
     * finally, even on the success return.
     */
    private static String validateContentUri(Context context, Uri videoUri) {
        ContentResolver resolver = context.getContentResolver();
        AssetFileDescriptor afd = null;
        try {
            afd = resolver.openAssetFileDescriptor(videoUri, "r");
            if (afd != null) {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "openAssetFileDescriptor 失败: " + videoUri, e);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }

        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFileDescriptor(videoUri, "r");
            if (pfd != null) {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "openFileDescriptor 失败: " + videoUri, e);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only when both probes threw or returned null.
        return "无法读取该 content URI，请确认已授予读取权限：\n" + videoUri;
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        // Unwraps the ContextWrapper chain until an Activity appears; a base that is not a
        // wrapper, or a null base, ends the search with null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
            if (current == null) {
                break;
            }
        }
        return null;
    }

    private static void toast(Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        final Context safeContext = context;
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding on to an Activity that may
                // be finishing; the given context is used when none is returned.
                Context appContext = safeContext.getApplicationContext();
                Toast.makeText(appContext == null ? safeContext : appContext,
                        message,
                        Toast.LENGTH_LONG).show();
            }
        };

        // Toasts must be shown from the main looper, so calls from other threads post the work
        // there instead of running it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
