/*
 * Wraps the WeChat open SDK to share web pages, text and images to a chat or to Moments, and to
 * hand an image file to WeChat's own share screen. Constructing an instance creates and registers
 * the SDK handle and stores it in a static field that every instance and static method then uses,
 * so a construction with a non-null context has to happen before any share call. Each share builds
 * a media object, wraps it in a WXMediaMessage, puts that in a SendMessageToWX request with a
 * transaction id and scene, and sends it. The two compressBitmap overloads turn bitmaps into byte
 * payloads under a size limit.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

public class WechatShareUtils {

    /**
     * Shared by every instance and every static method; each construction with a non-null context
     * replaces it.
     */
    private static IWXAPI api;

    public static WechatShareUtils newInstance(Context context) {
        return new WechatShareUtils(context);
    }

    /**
     * A null context leaves api as it was, which is still null if no earlier instance registered
     * it.
     */
    public WechatShareUtils(Context context) {
        if (context == null) {
            return;
        }
        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(context, AppConfig.getWeChatAppId(), true);
        // 将该app注册到微信
        api.registerApp(AppConfig.getWeChatAppId());
    }

    /**
     * Returns the static handle, so it reflects the most recent construction, not necessarily this
     * instance's.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * @param scene            65537 分享到朋友圈，其他值分享给好友
     * @param pageUrl          网页url
     * @param title            标题
     * @param description      描述
     */
    public void shareWebpage(int scene, String pageUrl, String title, String description) {
        //分享网页的时候使用，webpage。
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = pageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is always this bundled drawable, not anything from the page; it is decoded
        // fresh on each call because compressBitmap below recycles it.
        Bitmap thumb = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.share_img_red_pack);
        // This overload takes kilobytes, so the JPEG is re-encoded until it is under 128 KB, that
        // is 131072 bytes.
        msg.thumbData = compressBitmap(thumb, true, 128);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = buildTransaction("webpage");
        // 判断是否为朋友圈的场景
        req.scene = scene != 65537 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // A false result from sendReq is the only failure the user hears about; unlike the static
        // share methods, no install check runs first.
        boolean success = api.sendReq(req);
        if (!success) {
            Toast.makeText(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param scene 0 分享给好友，其他值分享到朋友圈
     */
    public static void shareWebpageWithBitmap(int scene, Context context, String url, String title, String description, Bitmap bmp) {
        //判断是否已经安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller's bitmap is used as the thumbnail as given; nothing here compresses or
        // recycles it.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the fixed string "webpage", not the timestamped id from
        // buildTransaction that the other share methods use.
        req.transaction = "webpage";
        req.message = msg;
        // 判断是否为朋友圈的场景
        req.scene = scene != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareText(int scene, Context context, String text, String description) {
        //判断是否已经安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Scene mapping here matches shareWebpageWithBitmap: 0 sends to a chat, any other value
        // posts to Moments.
        req.scene= scene != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * The scene mapping is the reverse of shareText and shareWebpageWithBitmap, so callers must
     * pass the value this method expects.
     */
    public static void shareImage(int scene, Context context, String imageUrl) {
        //判断是否已经安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = null;
        try {
            // Opens the URL and decodes the stream on the calling thread, blocking until the
            // download finishes; an IOException is only printed.
            bmp = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If decoding or the download failed, bmp is null and nothing is shared. The
        // thumbnail is always 360x640, whatever the aspect ratio.
        if (bmp == null) {
            return;
        }
        // With Integer.MAX_VALUE as the limit the loop in compressBitmap never runs, so the full
        // image is sent as lossless PNG.
        imgObj.imageData = compressBitmap(bmp, Integer.MAX_VALUE);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 360, 640, true);
        // A 360x640 image comes back as the thumbnail itself, which must stay usable.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // This overload's limit is in bytes, so 32 means 32 bytes; unless an encoding fits, JPEG
        // passes run from quality 100 down to 20 and the quality-20 result is kept.
        msg.thumbData = compressBitmap(thumbBmp, 32);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // scene 为 0 时分享到朋友圈
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 压缩到字节数不超过 maxSize，质量最低降到 10
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //将bitmap放至数组中,100表示不作压缩
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The first attempt is PNG, so a bitmap whose PNG already fits is returned losslessly
        // without any JPEG pass.
        int options = 100;
        // Example: with maxSize 50000 and a 120000-byte PNG, JPEG is tried at 100, 90, 80 and so
        // on, and the first result at or under 50000 bytes is returned; if none fits, the
        // quality-20 result is returned, because options reaching 10 ends the loop before a
        // quality-10 pass.
        while (out.toByteArray().length > maxSize && options != 10) {
            //初始化数组,以便复用,该句代码不能缺少
            out.reset();
            //这里压缩options,把压缩后的数据放至输出流out中,此时有可能比原来的图片还要大,因为jpeg的图片,每保存一次就会被压缩一次
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            options -= 10;
        }
        return out.toByteArray();
    }


    /**
     * maxSize is in kilobytes and the test uses integer division, so output must drop below
     * maxSize*1024 bytes; with 128, a 140000-byte first pass (136 KB) triggers retries at quality
     * 95, 90 and so on until the size is under 131072 bytes. The first pass is already JPEG, so
     * transparency is lost even when no retry happens.
     */
    public static byte[] compressBitmap(Bitmap image, boolean needRecycle, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        // Store the bitmap into output stream(no compress)
        image.compress(Bitmap.CompressFormat.JPEG, options, output);
        // Compress by loop
        while ((output.size() / 1024) >= maxSize) {
            // Clean up os
            output.reset();
            // interval 5
            image.compress(Bitmap.CompressFormat.JPEG, options -= 5, output);
        }
        // With needRecycle true the bitmap is unusable afterwards, so callers must not touch it
        // again.
        if (needRecycle) {
            image.recycle();
        }

        byte[] result = output.toByteArray();
        return result;
    }

    /**
     * Returns type followed by the current millisecond count, or just the count when type is null,
     * so ids of the same type made at different milliseconds differ.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 将文件用微信分享
    public static void shareImageFile(Context context, File file) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Targets WeChat's share activity directly by component name rather than letting the
        // system choose an app, using ACTION_SEND with an image MIME type.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // If the file is null, missing or not a regular file, the intent still launches, only
        // without an EXTRA_STREAM.
        if (file != null && file.isFile() && file.exists()) {
            Uri uri;
            Activity topActivity = ActivityTracker.getInstance().getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(topActivity, topActivity.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "sharePictureToWechatFriend"));

    }
}
