/*
 * Static helpers for the floating view's layout and images. They read screen, window and dialog
 * sizes from the app resources or a given Activity, check orientation and lock state, shrink text
 * to fit a width, and convert, round and clone bitmaps. The image methods chain together: Drawable
 * overloads convert through drawable2Bitmap, and cloneBitmap hands a configured Paint to
 * createBitmap. A null image comes back as null, and a null Activity gives 0.
 */
package com.zenrotor.sdkcore.ui.floatview.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkjar.util.AppContextHelper;

public class DisplayUtil {
    /**
     * Shared scratch rectangle for getWindowWidth and getWindowHeight. Each call overwrites it, so
     * its value is read right after it is filled.
     */
    private static Rect displayFrameRect = new Rect();

    /**
     * Scales the size by how far the measured text overshoots maxWidth. For example, text
     * measuring 200px at size 20 with maxWidth 100 gives a ratio of 0.5 and a size of 10. Empty or
     * null text, and text that already fits, keep the original size.
     */
    public static float adjustTextSizePx(String text, float size, float maxWidth) {
        if (TextUtils.isEmpty(text)) {
            return size;
        }
        Paint pFont = new Paint();
        pFont.setTextSize(size);
        int textWidth = (int) pFont.measureText(text);
        if (textWidth - maxWidth <= 1.0E-7f) {
            return size;
        }
        float ratio = maxWidth / textWidth;
        return size * ratio;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Opaque drawables (getOpacity equal to PixelFormat.OPAQUE) get the smaller RGB_565
        // config. Any other opacity needs ARGB_8888 to keep transparency.
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The bitmap takes the drawable's intrinsic size. BitmapDrawables skip this step and hand
        // back their own bitmap object rather than a new one.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap roundCornerBitmap(Bitmap bitmap, int radiusPx) {
        return roundCornerBitmap(bitmap, radiusPx, -1, -1);
    }

    public static Bitmap roundCornerBitmap(Drawable drawable, int radiusPx) {
        return roundCornerBitmap(drawable, radiusPx, -1, -1);
    }

    public static Bitmap roundCornerBitmap(Drawable drawable, int radiusPx, int outputWidthPx, int outputHeightPx) {
        return roundCornerBitmap(drawable2Bitmap(drawable), radiusPx, outputWidthPx, outputHeightPx);
    }

    public static Bitmap roundCornerBitmap(Bitmap bitmap, int radiusPx, int outputWidthPx, int outputHeightPx) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Non-positive output sizes fall back to the source size; this is how the -1 passed by the
        // shorter overloads keeps the original dimensions.
        if (outputWidthPx <= 0) {
            outputWidthPx = bitmapWidth;
        }
        if (outputHeightPx <= 0) {
            outputHeightPx = bitmapHeight;
        }
        Bitmap output = Bitmap.createBitmap(outputWidthPx, outputHeightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // An opaque white mask. With SRC_IN set next, the bitmap shows only where this rounded
        // rectangle has alpha, which cuts the corners.
        paint.setColor(Color.WHITE);
        // The radius is clamped between 0 and the source bitmap's shorter side, not the output's.
        float radius = Math.max(0, Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()), radiusPx));
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, outputWidthPx, outputHeightPx), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Taking the larger scale makes the bitmap cover the whole output, and the mask cuts off
        // the overflow. For example, a 100x50 bitmap into 80x80 uses max(0.8, 1.6) = 1.6 and draws
        // at 160x80.
        float scale = Math.max((float) outputWidthPx / bitmapWidth, (float) outputHeightPx / bitmapHeight);
        // Saving before the translate and scale, and restoring after the draw, keeps those
        // transforms from affecting anything drawn later on this canvas.
        int sc = canvas.save();
        canvas.translate((int) ((outputWidthPx - (bitmapWidth * scale)) * 0.5f), (int) ((outputHeightPx - (bitmapHeight * scale)) * 0.5f));
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        canvas.restoreToCount(sc);
        return output;
    }

    public static Bitmap cloneBitmap(Bitmap srcBmp, int alpha) {
        if (srcBmp == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Alpha is clamped to the Paint range 0 to 255, so 300 becomes 255 and -5 becomes 0.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        paint.setAlpha(alpha);
        return createBitmap(srcBmp, paint);
    }

    public static Bitmap cloneBitmap(Bitmap srcBmp, ColorFilter filter) {
        if (srcBmp == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColorFilter(filter);
        return createBitmap(srcBmp, paint);
    }

    /**
     * Draws the source onto a new bitmap of the same size through the given Paint, so the Paint's
     * alpha or color filter is baked into the copy.
     */
    public static Bitmap createBitmap(Bitmap sourceBitmap, Paint paint) {
        if (sourceBitmap == null) {
            return null;
        }
        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();
        Bitmap.Config config = sourceBitmap.getConfig();
        // getConfig can return null for formats with no public config, and ARGB_8888 is used in
        // that case.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap newb = Bitmap.createBitmap(srcWidth, srcHeight, config);
        // setHasAlpha was added in API 12, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            newb.setHasAlpha(true);
        }
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
        return newb;
    }

    public static int parseColor(String str) {
        return parseColor(str, -1);
    }

    public static int parseColor(String str, int def) {
        // Any parse failure, such as an unknown name or a malformed string, returns def. The
        // one-argument overload uses -1, which as an ARGB int is opaque white.
        try {
            return Color.parseColor(str);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getDialogWidth() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        // Uses the shorter screen side, so the width is the same in both orientations, minus a
        // 32dp margin. At 1080x1920 and density 3 this gives 1080 - 96 = 984.
        return (width > height ? height : width) - SizeUtils.dp2px(32.0f);
    }

    public static int getMessageDialogWidth() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        int realWidth = width > height ? height : width;
        // Same as getDialogWidth but with a 48dp margin, for example 1080 - 144 = 936 at density
        // 3.
        return realWidth - SizeUtils.dp2px(48.0f);
    }

    public static int getScreenWidth() {
        // These metrics come from the app resources, while the Activity overloads below query the
        // window manager's default display.
        DisplayMetrics dm = AppContextHelper.resources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = AppContextHelper.resources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getWindowWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The visible display frame leaves out areas covered by system windows such as the status
        // bar or soft keyboard, so it can be smaller than the screen size.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrameRect);
        return displayFrameRect.width();
    }

    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrameRect);
        return displayFrameRect.height();
    }

    public static boolean isPortrait() {
        Configuration configuration = AppContextHelper.resources().getConfiguration();
        int ori = configuration.orientation;
        // Landscape or undefined orientation returns false.
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isSystemPortrait() {
        // System resources follow the device configuration rather than the app's. App resources
        // are used if they are unavailable.
        Resources resources = Resources.getSystem();
        if (resources == null) {
            resources = AppContextHelper.resources();
        }
        Configuration configuration = resources.getConfiguration();
        int ori = configuration.orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float getDensity() {
        DisplayMetrics dpMetrics = AppContextHelper.resources().getDisplayMetrics();
        return dpMetrics.density;
    }

    public static int getDensityDpi() {
        DisplayMetrics dpMetrics = AppContextHelper.resources().getDisplayMetrics();
        return dpMetrics.densityDpi;
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = AppContextHelper.keyguardManager();
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
