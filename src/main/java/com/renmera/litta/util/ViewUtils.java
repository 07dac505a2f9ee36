/*
 * View helpers: a density-based dp-to-pixel converter used by other views, string constants for a
 * splash privacy dialog, and a GIF loader that plays once and reports when playback should be
 * over. loadOneTimeGif loads through Glide. When the drawable is ready, it reads the frame delays
 * from Glide's internal decoder, sums them and posts the listener callback on the view after that
 * many milliseconds.
 */
package com.renmera.litta.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static final String SPLASH_PRIVACY_DIALOG_SHOW_ORNOT = "splash_privacy_dialog_show_ornot";
    public static final String SPLASH_PRIVACY_STRING = "欢迎您使用示例健身！\n" +
            "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《DEMOFIT用户协议》和《DEMOFIT隐私协议》内所有条款，尤其是：\n" +
            "1.您向我们提供的信息，包括但不限于姓名、性别、生日、电话号码等；\n" +
            "2.我们在您使用服务的过程中获得的信息，这类信息包括您的位置信息、设备信息等；\n" +
            "3.我们如何使用您的信息：为您提供部分个性服务、验证身份等。\n" +
            "如您对以上协议有任何疑问，可通过人工客服与我们联系。\n";
    public static long lastTime;

    /**
     * dp转px
     */
    public static int dpToPx(int dp) {
        // Uses the system display density, not a Context; adding 0.5 rounds to the nearest pixel,
        // e.g. 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    public interface GifPlayListener{
        void gifPlayComplete();
    }
    public static void loadOneTimeGif(final Context context, final Object url, final ImageView view, final GifPlayListener listen){
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // Walks the private chain GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder; if any lookup throws, setLoopCount(1) below is
                    // skipped, so the GIF keeps its default looping and no callback is posted.
                    Field stateField = GifDrawable.class.getDeclaredField("state");
                    stateField.setAccessible(true);
                    Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    frameLoaderField.setAccessible(true);
                    Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    gifDecoderField.setAccessible(true);
                    Class GifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
                    Method getDelayMethod = GifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelayMethod.setAccessible(true);
                    //设置仅播放播放一次
                    resource.setLoopCount(1);
                    //获得总帧数
                    int count = resource.getFrameCount();
                    // Sums the per-frame delays in milliseconds, e.g. three frames of 100, 100 and
                    // 200 give 400; the wait starts when the resource is ready, not when it is
                    // first drawn.
                    int delay = 0;
                    for (int i = 0; i < count; i++) {
                        //计算每一帧所需要的时间进行累加
                        delay += (int) getDelayMethod.invoke(gifDecoder, i);
                    }
                    // With a null listener the loop count is still set to 1, but nothing is
                    // posted.
                    if (listen != null){
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listen.gifPlayComplete();
                            }
                        }, delay);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                //返回false,glide会继续帮助我们执行into()方法
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide, and the listener is never
                // called when loading fails.
                return false;
            }
        }).into(view);
    }

}
