/*
 * Configures Glide when it builds its singleton: logs the system's memory state, makes cross-fade
 * the default transition for bitmaps and drawables, fixes byte limits for the memory cache, disk
 * cache and bitmap pool, and skips the memory cache on every request if the system reported low
 * memory. The low-memory flag is read only once, inside applyOptions, so the default request
 * options reflect memory as it was when Glide was built.
 */
package com.brivolia.support.common.glide

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.blankj.utilcode.util.l0_2
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class GlidePerformanceModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        val name = GlidePerformanceModule::class.java.toString()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
        val memoryInfo = ActivityManager.MemoryInfo()
        // getSystemService may return null or another type; in that case memoryInfo keeps its
        // default values, so lowMemory stays false and memory caching stays on.
        if (activityManager != null && activityManager is ActivityManager) {
            activityManager.getMemoryInfo(memoryInfo)
            // shr 20 turns bytes into mebibytes, so an availMem of 2147483648 is logged as 2048.
            l0_2.F("\u7cfb\u7edf\u5269\u4f59\u5185\u5b58=>" + (memoryInfo.availMem shr 20) + "m\n" + "\u7cfb\u7edf\u662f\u5426\u5904\u4e8e\u4f4e\u5185\u5b58\u8fd0\u884c=>" + memoryInfo.lowMemory + "\n" + "\u5f53\u7cfb\u7edf\u5269\u4f59\u5185\u5b58\u4f4e\u4e8e" + (memoryInfo.threshold shr 20) + "m \u65f6\u5c31\u770b\u6210\u4f4e\u5185\u5b58\u8fd0\u884c")
        }

        builder.setDefaultTransitionOptions(
            Bitmap::class.java,
            BitmapTransitionOptions.withCrossFade()
        )
        builder.setDefaultTransitionOptions(
            Drawable::class.java,
            DrawableTransitionOptions.withCrossFade()
        )

        //设置内存缓存
        val calculator = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(
                2F
            ).build()
        // The memory cache is capped at 20 * 1024 * 1024 = 20971520 bytes, the disk cache below at
        // 104857600 bytes, and the bitmap pool at 31457280 bytes.
        builder.setMemoryCache(LruResourceCache(20 * 1024 * 1024L))

        //设置磁盘缓存
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                100 * 1024 * 1024//设置最大字节磁盘内存
            )
        )

        //设置bitmap缓存池大小
        builder.setBitmapPool(
            LruBitmapPool(
                1024 * 30 * 1024L
            )
        )

        // 低内存运行时跳过内存缓存
        val config: RequestOptions = RequestOptions()
            .skipMemoryCache(memoryInfo.lowMemory)
        // These options become the default for every request, and a request can still override
        // skipMemoryCache on its own.
        builder.setDefaultRequestOptions(config)
    }

    /*
     * 是否使用
     * {@link com.bumptech.glide.module.ManifestParser} 对AndroidManifest.xml的Meta数据进行解析，
     * true 表示使用，false 表示不使用。
     */
    override fun isManifestParsingEnabled(): Boolean {
        // Returning false means Glide does not load modules declared as manifest meta-data, so
        // only annotated modules apply.
        return false
    }
}
