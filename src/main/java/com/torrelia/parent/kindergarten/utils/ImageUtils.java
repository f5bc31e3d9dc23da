/*
 * Turns local pictures into smaller JPEG files, saves bitmaps and GIF data to storage and the
 * system gallery, reads picture sizes and paths, and shows images through Universal Image Loader.
 * File decodes go through decodeSampled, which reads the bounds first and then decodes at a
 * power-of-two reduction from sampleSize, so a large photo is not held at full size. The compress
 * paths chain fitInside, rotate and saveJpeg. Each of these steps recycles the bitmap it replaces,
 * so callers must keep only the bitmap that was returned.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：压缩、保存到存储卡和相册、读尺寸、显示网络图片
 */
public class ImageUtils {

    /** JPEG quality of every compressed or saved picture. */
    private static final int QUALITY = 85;

    // ------------------------------------------------------------ compress

    /**
     * 压缩图片：最长边不超过 size 像素（按拍摄方向转正），存到临时图片文件夹，返回新文件路径。
     * GIFs are returned as they are, so they keep their animation; a picture that cannot be decoded
     * returns its own path.
     */
    public static String CompressPictrue(String path, int size) {
        // The output goes to the temp image folder under the photo file name minus its extension,
        // because the four-argument form adds ".jpg" itself.
        return CompressPictrue(path, NativeFileManager.getTempImagePath(),
                FileUtils.RemoveFilename(NativeFileManager.getPhotoFileName()), size);
    }

    /**
     * 同上，但存为 dir 下的 name.jpg。
     */
    public static String CompressPictrue(String path, String dir, String name, int size) {
        // GIFs are recognized by extension only; re-encoding one as JPEG would keep just its first
        // frame.
        if (TextUtils.isEmpty(path) || "gif".equalsIgnoreCase(StringUtils.getExtensionName(path))) {
            return path;
        }
        // Worked case: a 4000x3000 photo with size 1280 decodes at sample 2 as 2000x1500, since
        // halving again to 1000x750 would fall below 1280.
        Bitmap bitmap = decodeSampled(path, size, size);
        if (bitmap == null) {
            return path;
        }
        // Continuing the case, a scale of 1280/2000 = 0.64 gives 1280x960. Scaling before turning
        // works on fewer pixels, and a quarter turn only swaps width and height, so the longer
        // side stays within size.
        bitmap = fitInside(bitmap, size);
        // BitmapFactory ignores the EXIF orientation, and the saved JPEG carries no EXIF data. The
        // angle is therefore read from the original file and applied to the pixels; otherwise a
        // portrait shot would be stored lying on its side.
        bitmap = rotate(bitmap, readDegree(path));
        String result = saveJpeg(bitmap, new File(dir, name + ".jpg"));
        // Only the final bitmap needs freeing here, because fitInside and rotate already recycled
        // the ones they replaced.
        bitmap.recycle();
        // A failed write falls back to the source path, so the caller still gets a file it can
        // use.
        return result == null ? path : result;
    }

    /**
     * 不缩放，只按拍摄方向转正并重新压缩（拍照后使用），存到临时图片文件夹，返回新文件路径。
     */
    public static String CompressPictrueNoZoom(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // This decode has no sampling, so a very large photo needs memory for every pixel.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        bitmap = rotate(bitmap, readDegree(path));
        String result = saveJpeg(bitmap, new File(NativeFileManager.getTempImagePath(),
                NativeFileManager.getPhotoFileName()));
        bitmap.recycle();
        return result == null ? path : result;
    }

    /**
     * 资源图片缩小到最长边 size 像素（如微信分享的缩略图）。
     */
    public static Bitmap compressImageFromResouce(Context context, int resId, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // This uses the same bounds-then-sample pattern as decodeSampled, with size for both
        // sides; fitInside then trims the result to the exact limit.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, size, size);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        return bitmap == null ? null : fitInside(bitmap, size);
    }

    /**
     * 宽 width、高 height 的缩略图（居中裁剪）；读不出时为 null。
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // With OPTIONS_RECYCLE_INPUT, ThumbnailUtils frees the sampled bitmap, so the caller owns
        // only the returned crop.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    // ------------------------------------------------------------ read

    /**
     * 图片的宽和高 {width, height}，不解码像素；读不出时为 {0, 0}。
     */
    public static int[] getPhotoSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file cannot be read, BitmapFactory leaves outWidth and outHeight at -1, and max
        // turns them into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * 读取本地图片；读不出时为 null。
     */
    public static Bitmap getImgFromPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 相册返回的 Uri 转文件路径：content:// 查 MediaStore 的 DATA 列，file:// 直接取路径。
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor or an empty result leaves path null; a provider without a DATA column
        // makes getColumnIndexOrThrow throw IllegalArgumentException.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // ------------------------------------------------------------ save

    /**
     * 图片存到临时图片文件夹（JPEG），返回路径；bitmap 为 null 或写入失败时为 null。
     */
    public static String saveBitmapToSD(Bitmap bitmap) {
        return saveBitmapToSD(NativeFileManager.getTempImagePath(), NativeFileManager.getPhotoFileName(), bitmap);
    }

    /**
     * 图片存为 dir 下的 filename（JPEG），返回路径；bitmap 为 null 或写入失败时为 null。
     */
    public static String saveBitmapToSD(String dir, String filename, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return saveJpeg(bitmap, new File(dir, filename));
    }

    /**
     * 图片存为 dir 下的 name.jpg 并加入系统相册，返回路径（失败时为 null）。
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        String path = saveJpeg(bitmap, file);
        if (path != null) {
            // The gallery is told about the file only once the JPEG exists on disk.
            refreshImageGrally(context, file, name);
        }
        return path;
    }

    /**
     * GIF 原始数据存为 dir 下的 name.gif 并加入系统相册，返回路径（失败时为 null）。
     */
    public static String saveGifToGallery(Context context, byte[] data, String dir, String name) {
        File file = new File(dir, name + ".gif");
        // The bytes are written as given, without decoding, so every GIF frame is kept; null data
        // fails at once.
        if (!writeBytes(data, file)) {
            return null;
        }
        refreshImageGrally(context, file, name);
        return file.getAbsolutePath();
    }

    /**
     * 把图片文件登记到系统相册（MediaStore，标题为 name），并通知媒体扫描。
     */
    public static void refreshImageGrally(Context context, File file, String name) {
        String path = file.getAbsolutePath();
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE,
                    path.toLowerCase().endsWith(".gif") ? "image/gif" : "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // The media provider may refuse the row (already listed, no storage); the scan below
            // still lists the file.
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    // ------------------------------------------------------------ display

    /**
     * 显示图片（网址或 file:// / drawable:// 等 Universal Image Loader 地址）。
     */
    public static void Showbitmap(String uri, ImageView imageView) {
        // ImageLoader must be initialised with a configuration before this call; loading runs
        // asynchronously, and the view is filled in later.
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void Showbitmap(String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, listener);
    }

    // ------------------------------------------------------------ for ImageUtil

    /**
     * 本地图片按宽度 width 等比缩放（图文混排中的插图）；读不出时为 null。
     */
    public static Bitmap loadImgThumbnail(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth is the divisor below, so a picture whose bounds cannot be read, or a
        // non-positive width, returns null before any division.
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0) {
            return null;
        }
        // The long product keeps outHeight * width from overflowing int; a 3000x2000 picture at
        // width 600 gives 2000*600/3000 = 400.
        int height = (int) ((long) options.outHeight * width / options.outWidth);
        // Continuing, sampleSize picks 4, because 750x500 still covers 600x400 and 375x250 would
        // not; the scale below then takes 750x500 exactly to 600x400.
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // A very wide picture can compute a height of 0, which createScaledBitmap rejects, so the
        // height is held at 1 or more.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
        // createScaledBitmap may return the same object when the size already matches, and
        // recycling it then would hand back an unusable bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 请系统媒体扫描 dir，使其中的图片视频出现在相册和选择器中。
     */
    public static void scanPhoto(Context context, String dir) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir))));
    }

    // ------------------------------------------------------------ helpers

    /** Decodes path at the largest power-of-two reduction still covering reqWidth x reqHeight. */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // sampleSize only ever returns powers of two, which is the only reduction BitmapFactory
        // applies exactly.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The loop doubles only while the next halving still covers both required sides, so
            // the result is never smaller than asked. A zero or negative request keeps sample 1,
            // the full size.
            while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** Scales bitmap down so its longer side is at most size; smaller bitmaps are kept. */
    private static Bitmap fitInside(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (size <= 0 || longer <= size) {
            return bitmap;
        }
        // One float ratio is applied to both sides to keep the aspect; each side is rounded and
        // kept at 1 pixel or more.
        float scale = (float) size / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Rotation recorded by the camera in the picture's EXIF data, in degrees. */
    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are mapped. Mirrored orientations, a missing tag or
            // an unreadable file all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the resampled pixels; for 90 and 270 degrees the returned bitmap
        // has width and height swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Writes bitmap as JPEG to file (creating its folder); returns the path, or null on failure. */
    private static String saveJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked; a folder that cannot be made surfaces as the
            // stream's FileNotFoundException, which yields null.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            // The path is reported only after the stream has been flushed; closing is left to
            // finally, so it happens on failure too.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean writeBytes(byte[] data, File file) {
        // Null data returns false before any folder is created or any file is opened.
        if (data == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
