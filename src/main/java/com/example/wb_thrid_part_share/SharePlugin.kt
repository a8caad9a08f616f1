/*
 * Connects a Flutter method channel named "wb_thrid_share" to Android share intents. Each method
 * name picks a branch in onMethodCall that reads string arguments, builds an Intent aimed at one
 * app package or at the system chooser, starts it from the held Activity and answers the call. The
 * Activity comes from the ActivityAware callbacks and lives in a single field, so
 * onAttachedToActivity has to run before any call arrives. Most branches reply with the integer
 * codes RESULT_OK or RESULT_ERROR; copyToClipboard and shareOptions reply true, and
 * checkInstalledApps replies with a map of app labels to installed flags.
 */
package com.example.wb_thrid_part_share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.annotation.NonNull
import androidx.core.content.FileProvider
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.LinkedHashMap

/** WbThridPartSharePlugin */
class SharePlugin: FlutterPlugin, MethodCallHandler, ActivityAware {


  /**
   * Set by onAttachedToActivity and used by every branch that starts an intent or reads a context;
   * reading it before the first attach throws UninitializedPropertyAccessException because it is
   * lateinit.
   */
  private lateinit var activity:Activity
  /**
   * Integer reply codes for the Dart side: 0 means the intent was started and -2 means it was
   * refused or had no path; neither is reassigned anywhere in this class.
   */
  private var RESULT_OK:Int = 0
  private var RESULT_ERROR:Int=-2

  /**
   * Also reused by onReattachedToActivityForConfigChanges, so after a rotation the field points at
   * the new Activity instance.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity;
  }

  /**
   * Nothing is cleared here, so the field keeps the old Activity until the reattach callback
   * overwrites it.
   */
  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding);
  }

  /**
   * The field is left as is; only a later attach replaces it.
   */
  override fun onDetachedFromActivity() {}

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with exactly this name, or none of its calls reach
    // onMethodCall.
    val channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "wb_thrid_share")
    channel.setMethodCallHandler(this);
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
  }



  /**
   * Dispatches on call.method; on its normal path each branch answers the Result once, and unknown
   * names fall through to notImplemented.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    when (call.method) {
        "copyToClipboard" ->{
          // Uses the application context, so the clipboard service does not depend on the
          // Activity's lifetime.
          val clipboard: ClipboardManager =
            activity.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          val content:String?=call.argument("content")
          // The clip label is empty; only the text passed as "content" is placed on the clipboard.
          val clip: ClipData = ClipData.newPlainText("", content)
          clipboard.setPrimaryClip(clip)
          // Replies with a boolean, not with RESULT_OK, so the Dart caller gets a different reply
          // type here.
          result.success(true)
        }
        "shareWhatsapp" ->{
          val content:String?=call.argument("content")
          val shareIntent= Intent(Intent.ACTION_SEND)
          shareIntent.type="text/plain"
          // Pinning the package means startActivity throws ActivityNotFoundException when that app
          // is missing, which the catch below turns into RESULT_ERROR.
          shareIntent.setPackage("com.whatsapp");
          shareIntent.putExtra(Intent.EXTRA_TEXT,content)
          try{
            activity.startActivity(shareIntent)
            result.success(RESULT_OK)
          }catch (e:ActivityNotFoundException){
            result.success(RESULT_ERROR)
          }
        }
        "shareSms" ->{
          val content: String? =call.argument("content");
          val imagePath: String? =call.argument("imagePath");
          val shareIntent=  Intent(Intent.ACTION_SENDTO)
          shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
          shareIntent.type ="image/*";
          // Assigning data clears the type set just above, so the intent resolves on the "sms:"
          // scheme alone.
          shareIntent.data = Uri.parse("sms:")
          if (!imagePath.isNullOrEmpty()){
            // Added only for a non-empty path; Uri.fromFile yields a file: URI of the raw path,
            // not a content URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(imagePath)))
          }
          // The message text goes in the "sms_body" extra, read by messaging apps that handle
          // SENDTO on sms:.
          shareIntent.putExtra("sms_body", content);
          try{
            activity.startActivity(shareIntent)
            result.success(RESULT_OK)
          }catch (e:ActivityNotFoundException){
            result.success(RESULT_ERROR)
          }
        }
        //分享URL到Snapchat
        "shareUrlBySnapchatSdk"->{
          val args: String? =call.argument("content")
          val shareIntent =Intent()
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.setPackage("com.snapchat.android")
          shareIntent.putExtra(Intent.EXTRA_TEXT,args)
          shareIntent.type= "text/plain"
          // The chooser itself is what gets started, so RESULT_OK is sent as soon as it opens,
          // whatever the target package does.
          activity.startActivity(Intent.createChooser(shareIntent, "share"))
          result.success(RESULT_OK)
        }
      //分享视频到Whatsapp
        "shareVideoToWhatsappSdk"->{
          val args: String? =call.argument("content")
         // A missing "content" argument is logged and answered with RESULT_ERROR before any file
         // conversion is tried.
         if (args==null){
           Log.e(TAG, "路径找不到")
           result.success(RESULT_ERROR)
         } else{
           // ShareFileUtils.toFileUri turns the path into the Uri sent as EXTRA_STREAM; its
           // conversion rules live in that helper.
           val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
           val shareIntent =Intent()
           shareIntent.action = Intent.ACTION_SEND
           shareIntent.setPackage("com.whatsapp")
           shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
           shareIntent.type= "video/*"
           activity.startActivity(Intent.createChooser(shareIntent, "share"))
           result.success(RESULT_OK)
          }
        }
      //分享视频到Facebook
        "shareVideoByFacebookSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            // Same flow as the video branch above, but the intent is pinned to the
            // "com.facebook.katana" package.
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "video/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //分享URL到whatsapp
        "shareUrlToWhatsappSdk"->{
          // Text branches like this one put the URL in EXTRA_TEXT with type "text/plain" and open
          // it through a chooser limited to one package.
          val args: String? =call.argument("content")
          val shareIntent =Intent()
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.setPackage("com.whatsapp")
          shareIntent.putExtra(Intent.EXTRA_TEXT,args)
          shareIntent.type= "text/plain"
          activity.startActivity(Intent.createChooser(shareIntent, "share"))
          result.success(RESULT_OK)
        }
      //分享URL到Facebook
        "shareUrlByFacebookSdk"->{
          val args: String? =call.argument("content")
          val shareIntent =Intent()
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.setPackage("com.facebook.katana")
          shareIntent.putExtra(Intent.EXTRA_TEXT,args)
          shareIntent.type= "text/plain"
          activity.startActivity(Intent.createChooser(shareIntent, "share"))
          result.success(RESULT_OK)
        }
      //分享URL到Twitter
        "shareUrlByTwitterSdk"->{
          // The "content" string is shared as-is as tweet text through the "com.twitter.android"
          // package.
          val args: String? =call.argument("content")
          val shareIntent =Intent()
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.setPackage("com.twitter.android")
          shareIntent.putExtra(Intent.EXTRA_TEXT,args)
          shareIntent.type= "text/plain"
          activity.startActivity(Intent.createChooser(shareIntent, "share"))
          result.success(RESULT_OK)
        }
      //分享图片到Snapchat
        "shareImageBySnapchatSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.snapchat.android")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "image/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
        //分享图片到twitter
        "shareImageByTwitterSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            // A null path returns RESULT_ERROR above; otherwise the converted Uri is handed to the
            // pinned package.
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.twitter.android")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "image/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //分享图片到Facebook
        "shareImageByFacebookSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "image/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //分享视频到twitter
        "shareVideoByTwitterSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            // Streams the converted video Uri to "com.twitter.android" through the chooser.
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.twitter.android")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "video/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //分享视频到Snapchat
        "shareVideoBySnapchatSdk"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.snapchat.android")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "video/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }

      //图片视频调起系统分享界面
        "shareVideoBySystem"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "video/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //图片分享--自动判断--
        "shareOptions"->{
            // Text is always attached; an image is attached only when the "image" argument is
            // present.
            val text:String? = call.argument("content")
            val image:String? = call.argument("image")
            val intent =  Intent();
            intent.action = Intent.ACTION_SEND;
            if(image!=null){
                val cacheDir = activity.applicationContext.cacheDir
                // The image argument is a name relative to the cache directory, e.g. "a.png"
                // becomes <cacheDir>/a.png.
                val file = File(cacheDir,image)
                // The authority is the package name plus ".fileprovider", e.g. com.example.app
                // gives "com.example.app.fileprovider"; FileProvider throws
                // IllegalArgumentException if the file lies outside the paths set up for that
                // authority.
                var file_uri = FileProvider.getUriForFile(activity.applicationContext,activity.applicationContext.packageName+".fileprovider",file)

                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, file_uri);
            }else{
                intent.type = "text/plain"
            }
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // A null title leaves the chooser heading to the system.
            val shareIntent = Intent.createChooser(intent, null)
            activity.startActivity(shareIntent)
            // Replies true, like copyToClipboard, not with the integer codes.
            result.success(true)

        }
      //分享贴纸图片到Ins Story
        "shareInstagramStory"->{
          // The !! operator throws NullPointerException when "stickerImage" is missing, before any
          // intent is built.
          val stickerImage: String = call.argument("stickerImage")!!
          val backgroundImage: String? = call.argument("backgroundImage")
          val backgroundTopColor: String? = call.argument("backgroundTopColor")
          val backgroundBottomColor: String? = call.argument("backgroundBottomColor")
          val attributionURL: String? = call.argument("attributionURL")
          val cacheDir = activity.applicationContext.cacheDir
          // The sticker file is looked up by name in the app cache directory, like the image in
          // shareOptions.
          val file = File(cacheDir,stickerImage)
          var file_uri = FileProvider.getUriForFile(activity.applicationContext,activity.applicationContext.packageName+".fileprovider",file)
          // Custom story action; only apps that declare a filter for this action string can
          // receive it.
          var intent = Intent("com.instagram.share.ADD_TO_STORY");
          intent.type = "image/*"
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra("interactive_asset_uri", file_uri);

          // The background image is optional; when present, it becomes the intent's data URI.
          if (backgroundImage!=null){
              val file = File(activity.applicationContext.cacheDir,backgroundImage)
              var backgroundImageUri = FileProvider.getUriForFile(activity.applicationContext,activity.applicationContext.packageName+".fileprovider",file)
               intent.setDataAndType(backgroundImageUri, "image/*")
          }
          // Null colour or URL arguments are still put as extras, with null values.
          intent.putExtra("content_url", attributionURL);
          intent.putExtra("top_background_color", backgroundTopColor);
          intent.putExtra("bottom_background_color", backgroundBottomColor);
          Log.d("",activity.toString())
          // The read flag covers the intent's data URI, while the sticker travels as a plain
          // extra, so read access to it is granted to the receiving package directly.
          activity.grantUriPermission("com.instagram.android",file_uri,Intent.FLAG_GRANT_READ_URI_PERMISSION)
          // resolveActivity returns null when nothing handles the intent, which gives RESULT_ERROR
          // without calling startActivity.
          var activity_info = activity.packageManager.resolveActivity(intent,0)
          if(activity_info!=null){
            activity.startActivity(intent);
            result.success(RESULT_OK)
          }else{
            result.success(RESULT_ERROR)
          }
        }
       //分享URL 到Messenger
        "shareUrlToMessenger"->{
          val content: String? =call.argument("content");
          // "android.intent.action.SEND" is the same string as Intent.ACTION_SEND; the intent is
          // started directly, without a chooser, once it resolves.
          var intent = Intent("android.intent.action.SEND");
          intent.setPackage("com.facebook.orca")
          intent.type = "text/plain"
          intent.putExtra(Intent.EXTRA_TEXT,content);
          var activity_info = activity.packageManager.resolveActivity(intent,0);
          if(activity_info!=null){
            activity.startActivity(intent);
            result.success(RESULT_OK)
          }else{
            result.success(RESULT_ERROR)
          }
        }
       //-- 直接调起分享到facebook story
        "shareFacebookStory"->{
          // Mirrors shareInstagramStory without a background image, and adds the app id the
          // receiving story screen reads from its extra.
          val stickerImage: String = call.argument("stickerImage")!!
          val backgroundTopColor: String? = call.argument("backgroundTopColor")
          val backgroundBottomColor: String? = call.argument("backgroundBottomColor")
          val attributionURL: String? = call.argument("attributionURL")
          val appId: String? = call.argument("appId")
          val cacheDir = activity.applicationContext.cacheDir
          val file = File(cacheDir,stickerImage)
          var file_uri = FileProvider.getUriForFile(activity.applicationContext,activity.applicationContext.packageName+".fileprovider",file)
          var intent = Intent("com.facebook.stories.ADD_TO_STORY");
          intent.type = "image/*"
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", appId);

          intent.putExtra("interactive_asset_uri", file_uri);

          intent.putExtra("content_url", attributionURL);

          intent.putExtra("top_background_color", backgroundTopColor);
          intent.putExtra("bottom_background_color", backgroundBottomColor);
          Log.d("",activity.toString())
          // As in the Instagram branch, the sticker URI sits in an extra, so read access is
          // granted to "com.facebook.katana" explicitly.
          activity.grantUriPermission("com.facebook.katana",file_uri,Intent.FLAG_GRANT_READ_URI_PERMISSION)
          var activity_info = activity.packageManager.resolveActivity(intent,0)
          if(activity_info!=null){
            activity.startActivity(intent);
            result.success(RESULT_OK)
          }else{
            result.success(RESULT_ERROR)
          }

        }
      //分享URL到twitter
        "shareTwitter"->{
          val captionText: String? = call.argument("captionText")
          val url: String?= call.argument("url")
          val trailingText: String? = call.argument("trailingText")
          // The three parts are joined with nothing in between, e.g. captionText "Hi ", url "x.io"
          // and trailingText " !" give text=Hi x.io !.
          val twitURL = "http://www.twitter.com/intent/tweet?text=$captionText$url$trailingText" ;
          Log.d("log",twitURL)
            // ACTION_VIEW on an http URL opens whatever app or browser handles the link; only a
            // missing handler leads to RESULT_ERROR.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(twitURL))
          try
          {
            activity.startActivity(intent)
            result.success(RESULT_OK)
          }
          catch (e: ActivityNotFoundException){
           result.success(RESULT_ERROR)
          }

        }
      //分享纯文本到系统
        "shareUrlBySystem"->{
          // Plain-text share to any app that accepts "text/plain", through the chooser.
          val args: String? =call.argument("content");
          val shareIntent =Intent()
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.putExtra(Intent.EXTRA_TEXT,args)
          shareIntent.type="text/plain"
          activity.startActivity(Intent.createChooser(shareIntent, "share"))
          result.success(RESULT_OK)
        }
      //分享纯文本到Telegram
        "shareTelegram"->{
          val content: String? =call.argument("content");
          val shareIntent= Intent(Intent.ACTION_SEND)
          shareIntent.action = Intent.ACTION_SEND
          shareIntent.setPackage("org.telegram.messenger")
          shareIntent.putExtra(Intent.EXTRA_TEXT,content)
          shareIntent.type= "text/plain"
          try{
            // The try wraps starting the chooser, not the pinned app itself.
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }catch (e:ActivityNotFoundException){
            result.success(RESULT_ERROR)
          }
        }
      //分享图片都到系统分享页面
        "shareImageBySystem"->{
          val args: String? =call.argument("content")
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri: Uri = ShareFileUtils.toFileUri(activity, args)
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "image/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }
        }
      //返回app安装过的软件信息
        "checkInstalledApps"->{
          // LinkedHashMap keeps insertion order, so the entries reach the codec in the order they
          // are put below.
          val res: MutableMap<String, Boolean> = LinkedHashMap()
          val pm = activity.applicationContext.packageManager;
          // Packages are matched by exact package name against this list.
          val packs = pm.getInstalledApplications(PackageManager.GET_META_DATA)
          val intent=Intent(Intent.ACTION_SENDTO)
          intent.data = Uri.parse("sms:")
          //全部信息
          val infos=pm.queryIntentActivities(intent,0)
          res.put("Message", !infos.isEmpty());
          // "InsStory" and "Instagram" both check "com.instagram.android", so they always have the
          // same value.
          res.put("InsStory",packs.any{it.packageName=="com.instagram.android"})
          res.put("Instagram",packs.any{it.packageName=="com.instagram.android"})
          res.put("Facebook",packs.any{it.packageName=="com.facebook.katana"})
          res.put("Twitter",packs.any{it.packageName=="com.twitter.android"})
          res.put("Whatsapp",packs.any{it.packageName=="com.whatsapp"})
          res.put("Snapchat",packs.any{it.packageName=="com.snapchat.android"})
          res.put("Messenger",packs.any{it.packageName=="com.facebook.orca"})
          // The Dart side receives a map from these labels to booleans.
          result.success(res)
        }
        "shareImageToWhatsappSdk"->{
          val args: String? =call.argument("content");
          if (args==null){
            Log.e(TAG, "路径找不到")
            result.success(RESULT_ERROR)
          } else{
            val imageUri:Uri = ShareFileUtils.toFileUri(activity, args);
            val shareIntent =Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage("com.whatsapp")
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type= "image/*"
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
            result.success(RESULT_OK)
          }

        }
        else -> {
          // Tells the Dart caller that no branch matched the method name.
          result.notImplemented();
        }
    }
  }
  companion object{
    /**
     * Log tag used with the missing-path error messages.
     */
    private const val TAG = "WbThridPartSharePlugin"
  }
}
