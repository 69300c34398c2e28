package com.valvotra.partynews.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Fresco set-up for the application. The disk cache folders are the ones the settings screen
 * measures and clears (OwnSettingActivity): "ImagePipelineCacheDefault" at the external storage
 * root and "ImagePipelineCacheSmall" in the app cache dir. Memory chunks and JPEG transcoding use
 * the Java implementations, so no native library is needed; when the app has no native library
 * folder at all (as under Robolectric), SoLoader, which Fresco.initialize starts, is given its
 * no-op source instead of searching that folder.
 */
public class ImagePipelineConfigUtils {

    private static final long MAX_DISK_CACHE_SIZE = 50L * 1024 * 1024;
    private static final long MAX_SMALL_DISK_CACHE_SIZE = 10L * 1024 * 1024;

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null || appInfo.nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        DiskCacheConfig mainDiskCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName("ImagePipelineCacheDefault")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        DiskCacheConfig smallDiskCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("ImagePipelineCacheSmall")
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(mainDiskCache)
                .setSmallImageDiskCacheConfig(smallDiskCache)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
    }
}
