/*
 * Hosts the Unity player as the app's full-screen activity and forwards lifecycle, focus, memory,
 * configuration and input events to it. It also exposes public methods that the Unity side calls
 * by name. These pick a gallery image, turn it upright and cap its size, write it as a JPEG and
 * send its path back to Unity. Other calls save, share or set images as wallpaper through a
 * FileProvider URI, open store pages, show interstitials and ask for camera or storage permission.
 * Results reach Unity only through UnitySendMessage calls to fixed object and method names. Shared
 * state includes pom, TekstZaShare and hashTag, which must be set before SharujNaTwitter runs, and
 * the two helpers, which exist only once onCreate has run.
 */
package com.cyvalin.christmasgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.dralatec.traceback.DralatecTraceback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collection;

public class UnityPlayerActivity extends Activity {
	public String TAG = "Unity";
	public String filepath2 = "";
	public Bitmap slika = null;
	public Bitmap slikaaa = null;
	/**
	 * Ties pickImage to its branch in onActivityResult; the picker's result comes back under this
	 * code.
	 */
	static final int REQ_CODE_PICK_IMAGE = 150;
	static final int RINGTONE_CONTACT = 7;
	String hashTag="Proba";
	private boolean pozvaoTwitterShare=false;
	protected UnityPlayer mUnityPlayer;
	private Context context;
	/**
	 * Static and assigned outside this class; it must be non-null when onCreate runs, because
	 * InicijalizujFlurry calls through it, and onDestroy sets it back to null.
	 */
	public static GameAppClass instancaGameAppClass;
	    public static final String FLURRY_LOG_TAG = "FLURRY_LOG_TAG";
	    public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
	    
	    boolean ukljuciFlurry=true;
	    String putanjaZaTrenutnuSliku="";
	    private UserPermisionsHelper userPermisionsHelper;
	    Bitmap bit;
	    boolean postavljeno;
	    public String putanja;
	    int slucaj;
	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		context = UnityPlayerActivity.this; 
		
		// Sets a 32-bit surface format on the window before the Unity view is attached to it.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
	        setContentView(mUnityPlayer);
		// Gives the player view focus so key events are delivered to it from the start.
		mUnityPlayer.requestFocus();
		Log.i("PERMISIJE", "******** AS onCreate *******");
		userPermisionsHelper  = new UserPermisionsHelper(UnityPlayerActivity.this);
		
		// Sends a string resource to Unity at startup; because resources are resolved for the
		// current locale, Unity receives the locale-specific value.
		UnityPlayer.UnitySendMessage("Obj_Za_Lokalizaciju","Lokalizacija",getResources().getString(R.string.kojijejezik));  
		// interstitialHelper is created only here, and every lifecycle callback and ad method
		// below dereferences it, so none of them may run before onCreate.
		interstitialHelper = new InterstitialHelper(this, true);
		interstitialHelper.loadInterstitialsOnStart();
		
		InicijalizujFlurry();
		
		DralatecTraceback.getInstance().initialize(this, "YOUR_DRALATEC_TRACEBACK_KEY");
	}

	

	void InicijalizujFlurry()
	{
		instancaGameAppClass.FlurryActCreated(this); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		interstitialHelper.onStart();
	}
	@Override
	protected void onStop(){
		super.onStop();
		interstitialHelper.onStop();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Let the player read the most recent intent.
		setIntent(intent);
	}
	
	/**
	 * The player is shut down first, then the helpers are released and the static reference is
	 * cleared, so a later onCreate needs it assigned again.
	 */
	protected void onDestroy ()
	{
		mUnityPlayer.quit();
		super.onDestroy();
		interstitialHelper.onDestroy();
		instancaGameAppClass.FlurryActDestroyed();
		instancaGameAppClass=null;
	}
	
	protected void onPause()
	{
		super.onPause();
		
		// Pausing the player alongside the activity stops Unity's loop while the activity is not
		// visible; onResume reverses both steps in the same order.
		mUnityPlayer.pause();
		interstitialHelper.onPause();
	}
	
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		interstitialHelper.onResume();
	}
	
	public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical trim level is passed on as low memory; every other level is ignored
		// here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}



	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{ 
		// Multi-character key events go straight to Unity; all others take the normal dispatch
		// path, which ends in onKeyDown or onKeyUp below and reaches Unity that way.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Key, touch and generic motion events are all handed to the player, and its return value
	 * tells Android whether the event was consumed.
	 */
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override 
	public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	/*API12*/ 
	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	/**
	 * May be called from Unity's thread, so starting the picker is posted to the UI thread; the
	 * chosen image arrives in onActivityResult.
	 */
	public void pickImage() {
		  runOnUiThread(new Runnable() {
		   public void run() {
		    Intent intent = new Intent(Intent.ACTION_PICK);
		    intent.setType("image/*");
		    startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
		   }   
		  }); 
		 }
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 Log.i(TAG, Integer.toString(requestCode));

	 // Request codes here come both from the image picker and from the permission helper; a code
	 // with no matching case, such as the wallpaper request, is ignored.
	 switch (requestCode)
	 {
	 case REQ_CODE_PICK_IMAGE:
		 
			Log.i(TAG, "Pick Image");
		 if (resultCode == RESULT_OK) {
		 try {
		  // If the picker returns no data, this throws and the catch below shows the same toast as
		  // an unreadable image.
		  Uri selectedImage = data.getData();
		   // Asks the media store for the DATA column to turn the content URI into a file path; a
		   // provider that gives no such column or a null path ends in the toast.
		   String[] filePathColumn = {MediaStore.Images.Media.DATA};
		   
		   Cursor cursor =
		     getContentResolver().query(selectedImage,
		       filePathColumn, null, null, null);

		   String filePath;
		   try {
		   // If the cursor has no rows, getString throws, and that is also caught below and
		   // reported with the toast.
		   cursor.moveToFirst();

		   filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0])); 
		   } finally {
		   cursor.close();
		   }
		  Log.i(TAG, ("Doso do SrediSliku(filePath);"+filePath));
		   if (filePath!=null ){
				Log.i(TAG, "SrediSliku(filePath, false);");
		    SrediSliku(filePath, false);
		   }else{
		    Toastuj("Image unavailable please choose another");
		   }
		  } catch (Exception e) {
				Log.i(TAG, "catch (Exception e) {");
		  Toastuj("Image unavailable please choose another");
		 }
		}  
		break;
	 // The result code is not examined here; the helper is asked again whether the permission is
	 // now granted.
	 case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:
		 Log.i("PERMISIJE", "******** AS onActivityResult EXTERNAL *******");
		 
		 // Unity is notified only when the grant is confirmed, and a denial sends nothing.
		 if(userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)){
			 UnityPlayer.UnitySendMessage("Komunikacija","ProsoPermisijuZaGaleriju", "writeExternal");
		 }
		 break;
	 case UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST:
		 Log.i("PERMISIJE", "******** AS onActivityResult CAMERA *******");
		 if(userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)){
			 UnityPlayer.UnitySendMessage("Komunikacija","ProsoPermisijuZaKameru", "camera");
		 }
		 break;
	 }

	}
	
	/**
	 * Decodes the picked file, rotates it upright from its EXIF tag, caps its longer side at 2048,
	 * writes it to a fixed JPEG and sends that path to Unity. Any failure, including a rethrown
	 * write error, ends in the final catch with a toast, so Unity then receives no path.
	 */
	private void SrediSliku(String filePath, boolean isloaded) throws FileNotFoundException {
		  try
		 {
		  filepath2 = filePath;
		  BitmapFactory.Options options = new BitmapFactory.Options();
		   options.inPurgeable = true;
		   // Decodes at half resolution in each dimension: a 4000x3000 photo becomes 2000x1500 in
		   // memory. Together with the 2048 check below, this keeps most camera photos from being
		   // rescaled.
		   options.inSampleSize = 2;
		  // decodeFile returns null for an unreadable file; getWidth below then throws and the
		  // outer catch shows the toast.
		  slikaaa = BitmapFactory.decodeFile(filepath2, options); 
		  // Stays 0 for normal orientation, a missing tag and any flipped or transposed
		  // orientation, since only the three pure rotations are matched.
		  int degrees = 0;
		     try
		{
		      ExifInterface exif = new ExifInterface(filepath2);
		      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		      ExifInterface.ORIENTATION_NORMAL);

		   if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		    degrees = 180;
		  }
		  else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		   degrees = 90;
		  }
		  else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		   degrees = 270;
		  } 
		  } 
		  catch (IOException e)
		  {
		   // If EXIF cannot be read, the image is used unrotated and processing continues.
		   e.printStackTrace();
		  }   
		  
		   int origW = slikaaa.getWidth();
		   int origH = slikaaa.getHeight();
		  Matrix matrix = new Matrix();
		  matrix.postRotate(degrees);
		   
		   // Rotates the decoded bitmap by the EXIF angle so Unity gets the picture upright; with
		   // degrees = 0 and no scaling the identity matrix yields an equal-sized copy. Rotating by 90
		   // or 270 swaps width and height, so a 1500x1000 decode comes out 1000x1500.
		   Bitmap okrenutaslika = Bitmap.createBitmap(slikaaa, 0, 0, origW, origH, matrix, true);
		   // The limit is checked on the size before rotation, but either side over 2048 triggers
		   // it. The result is then scaled so that its longer side is 2048, keeping the aspect
		   // ratio.
		   if(origW>2048 || origH>2048){
		    Log.i("Unity", ("skalira okrenutu1"));
		     // Both sides are scaled by 2048 over the larger pre-rotation side, multiplying before
		     // dividing so integer division does not truncate early. Example: a 3000x2000 decode
		     // rotated 90 degrees is 2000x3000; width becomes 2000*2048/3000 = 1365 and height
		     // 3000*2048/3000 = 2048.
		     slika = Bitmap.createScaledBitmap(okrenutaslika, okrenutaslika.getWidth() * 2048 / Math.max(origW, origH), okrenutaslika.getHeight() * 2048 / Math.max(origW, origH), false);
		     
		     Log.i("UFFF", ("brise okrenutu"));
		    }else{
		      Log.i("Unity", ("skalira okrenutu2"));
		      int okrenutoW = okrenutaslika.getWidth();
		   int okrenutoH = okrenutaslika.getHeight();
		   Log.i("Unity", ("Da nije ovde3 sirina okrenute : "+Integer.toString(okrenutoW))); 
		   // Takes the full bounds of the rotated bitmap as slika, the bitmap compressed below, so
		   // both branches leave slika ready to write.
		   slika = Bitmap.createBitmap(okrenutaslika,0, 0, okrenutoW, okrenutoH);
		     Log.i("Unity", ("Da nije ovde3 sirina slike za Unity : "+Integer.toString(slika.getHeight())));
		    }
		  
		  // Every picked image overwrites the same fixed path on external storage. Unity is told
		  // this same path each time, so a second pick replaces the first file under the same name.
		  File f = new File(Environment.getExternalStorageDirectory() + "/myimage.jpg");
		  FileOutputStream fos;
		  try { 
		  fos = new FileOutputStream(f);
		  Log.i("Unity", ("Da nije ovde3")); 
		  // JPEG at quality 90; the bitmaps are recycled only after compress has read their
		  // pixels, while slika stays in its field.
		  slika.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		  okrenutaslika.recycle();
		   okrenutaslika=null;
		   slikaaa.recycle();
		  Log.i("Unity", ("Da nije ovde4")); 
		  fos.flush();
		  fos.close();
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		   // Rethrowing hands the error to the outer catch, which shows the toast; the message to
		   // Unity after this block is then skipped.
		   throw e;
		  }catch (IOException e)
		 {
		   e.printStackTrace();
		   throw e;
		 }
		  
		   // Sent only when the JPEG was written; a failed write ends in the catch below instead.
		   UnityPlayer.UnitySendMessage("Komunikacija","PutanjaSlike", Environment.getExternalStorageDirectory() + "/myimage.jpg");
			Log.i("Unity", Environment.getExternalStorageDirectory() + "/myimage.jpg");
		 }
		 catch (Exception e)
		 {
		  Toastuj("Image unavailable please choose another");
		 }
		
	 }
	 /**
	  * Returns silently when storage permission is missing. Otherwise it writes the file into
	  * DCIM/Camera under its own name, adds a media store row and asks the scanner to index it.
	  * pom is also set, so a later SharujNaTwitter call reads this same path.
	  */
	 public void SaveToSD(String slikaZaSave)
	 { 
		 if (!CheckExternalStoragePermision("trall"))
				return;
		 
		 pom=slikaZaSave;
		 
	    	 File imageFile = new File(pom);
	    	 String fileName = imageFile.getName();
	    	 File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	         File myDir = new File(storagePath, "Camera");
	         
	         // The mkdirs result is not checked; if the folder still does not exist, copy throws
	         // and the catch below handles it.
	         if (!myDir.exists()) myDir.mkdirs();
	         // A file with the same name already in the folder is overwritten by the copy.
	         File fileOut = new File(myDir.getAbsolutePath() + File.separator + fileName);
	         
	         try {
	        	 copy(imageFile, fileOut);
	        	 String savedlimg = fileOut.getAbsolutePath();
	        	 ContentValues image = new ContentValues();
	        	 image.put(MediaStore.Images.Media.TITLE, "Santa Dress Up");
	        	 image.put(MediaStore.Images.Media.DESCRIPTION, "Santa Dress Up");
	        	 image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	        	 image.put("bucket_id", "Santa Dress Up");
	        	 image.put("bucket_display_name", "Santa Dress Up");
	        	 // Sets the file path column directly so the inserted row points at the copied
	        	 // file.
	        	 image.put("_data", savedlimg);
	        	 
	        	 getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
	        	 
	        	 // The scan broadcast lets gallery apps see the new file without waiting for a
	        	 // full media rescan.
	        	 Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
	         	 File file = new File(savedlimg);

	         	 Uri contentUri = Uri.fromFile(file);
	         	 mediaScanIntent.setData(contentUri);
	         	 this.sendBroadcast(mediaScanIntent);
	         	 Toastuj("Saved to Phone Gallery");
	         } catch (Exception e) {
	        	 // Any failure is only logged; the user sees no toast in this case.
	        	 Log.i("EclipseLOG","Baca Exception mamu li mu jebem "+e.toString());
	         }
	 }
   
   /**
    * Copies the whole file in a single channel transfer. Both streams are closed in a finally
    * block, so a thrown exception leaves neither open.
    */
   public void copy(File src, File dst) throws IOException {
       FileInputStream inStream = new FileInputStream(src);
       FileOutputStream outStream = null;
       try {
       outStream = new FileOutputStream(dst);
       FileChannel inChannel = inStream.getChannel();
       FileChannel outChannel = outStream.getChannel();
       inChannel.transferTo(0, inChannel.size(), outChannel);
       } finally {
       inStream.close();
       if (outStream != null) outStream.close();
       }
   }
   
   public void Wallpaper(String putanjaSlike) {

	   // The path must lie under a root configured for this authority, or getUriForFile throws an
	   // IllegalArgumentException.
	   Uri photoUri = FileProvider.getUriForFile(UnityPlayerActivity.this, "com.cyvalin.christmasgames.fileProvider", new File(putanjaSlike));
	   // From KitKat on, the system crop-and-set intent is tried first; if building or starting it
	   // throws, the attach-data chooser is used instead, as on older versions.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	    {
	          try {
	                Intent wallp = WallpaperManager.getInstance(UnityPlayerActivity.this).getCropAndSetWallpaperIntent(photoUri);
	                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(wallp, PackageManager.MATCH_DEFAULT_ONLY)) {
	                    // FileProvider URIs cannot be opened by other apps without an explicit
	                    // grant, so read and write access is granted to every activity that can
	                    // handle the intent.
	                    grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                }

	                // No case in onActivityResult matches 1111, so the result of the wallpaper
	                // screen has no effect.
	                startActivityForResult(wallp, 1111);
	            } catch (Exception e) {
	                Intent wallp = new Intent(Intent.ACTION_ATTACH_DATA);
					                wallp.addCategory(Intent.CATEGORY_DEFAULT);
					                wallp.setDataAndType(photoUri, "image/jpeg");
					                wallp.putExtra("mimeType", "image/jpeg");
	
					                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(wallp, PackageManager.MATCH_DEFAULT_ONLY)) {
					                    grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					                }
					                startActivityForResult(Intent.createChooser(wallp, ""), 1111);
	            		}
	        }else{
					        Intent wallp = new Intent(Intent.ACTION_ATTACH_DATA);
					        wallp.addCategory(Intent.CATEGORY_DEFAULT);
					        wallp.setDataAndType(photoUri, "image/jpeg");
					        wallp.putExtra("mimeType", "image/jpeg");
	
					        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(wallp, PackageManager.MATCH_DEFAULT_ONLY)) {
					            grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					        }
					        startActivityForResult(Intent.createChooser(wallp, ""), 1111);
	        }
   }
   
   /**
    * Re-encodes the image at quality 100 into the same internal file that SharujNaTwitter uses, so
    * each share overwrites the previous one. The send intent names no package, so Android picks
    * the target app. Every exception, including a null bitmap, is swallowed and nothing is shared.
    */
   public void ShareObican(String putanjaSlike) {
       try
       {
           Bitmap bmp = BitmapFactory.decodeFile(putanjaSlike);
           String directoryPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_image_folder";
           File directory = new File(directoryPath);
           directory.mkdirs();
           File imageFile = new File(directory, "image.jpg");
           FileOutputStream stream = new FileOutputStream(imageFile);
           try {
           bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
           stream.flush();
           } finally {
           stream.close();
           }
           bmp.recycle();
           System.gc();
           
           Log.i("Unity","ShareSlikeDefault");
           Intent shareIntent = new Intent(Intent.ACTION_SEND);
           shareIntent.setType("image/*");
           shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayerActivity.this, "com.cyvalin.christmasgames.fileProvider", imageFile));
           shareIntent.putExtra(Intent.EXTRA_TEXT, "Created using Santa Dress Up: https://play.google.com/store/apps/details?id=com.cyvalin.christmasgames");
           startActivity(shareIntent);
       } catch (Exception ex) {
       }
   }
   
   /**
    * Tries the store app's market scheme first; if no activity can handle it, the same search
    * opens as a web page in a browser.
    */
   public void MoreApps() {
       runOnUiThread(new Runnable() {
           public void run() {
               String url = "market://search?q=pub:ExampleStudio";
               Uri uri = Uri.parse(url);
               Intent goToMarket = new Intent(
                       Intent.ACTION_VIEW, uri);
               try {
                   startActivity(goToMarket);
               } catch (ActivityNotFoundException e) {
                   Uri uri1 = Uri
                           .parse("https://play.google.com/store/apps/developer?id=ExampleStudio&hl=en");
                   Intent goToMarket1 = new Intent(
                           Intent.ACTION_VIEW, uri1);
                   startActivity(goToMarket1);
                   Log.w("Dev", "Android Market is not installed");
               }
           }
       });
   }
   
   /**
    * Returns true only if some network reporting type WIFI or MOBILE is both connected and
    * available; other types are ignored, and a missing connectivity service gives false.
    */
   public boolean isOnline() {
       ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
       boolean online = false;
       if (cm != null) {
           NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
           for (NetworkInfo net : networkInfo) {
               if (net.getTypeName().equalsIgnoreCase("WIFI")
                       || net.getTypeName().equalsIgnoreCase("MOBILE")) {
                   if (net.isConnected() && net.isAvailable()) {
                       online = true;
                   }
               }
           }
       }
       return online;
   }
   
   /**
    * Returns the file's contents as text, or an empty string if the file is missing or reading
    * fails. The buffer is sized from available() and decoded with the platform default charset.
    */
   public String read(String fileName) {
       String data = "";
       try {
         FileInputStream fis = openFileInput(fileName);
         byte[] buffer = new byte[fis.available()];
         while (fis.read(buffer) > 0);
         fis.close();
         data = data + new String(buffer);
       }catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return data;
     }
     /**
      * MODE_PRIVATE replaces any earlier contents, so the file holds only the latest data written;
      * errors are only printed.
      */
     public void write(String data, String fileName) {
      try {
         FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
         fos.write(data.getBytes());
         fos.close();
       } catch (FileNotFoundException e) {
         e.printStackTrace();
       } catch (IOException e) {
         e.printStackTrace();
       }
         
     }
   
     
     /**
      * Opens the store page for this app, then records "1" in the private file "rate", which
      * read("rate") will return afterwards.
      */
     public void OceniIgricu() {
     Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.cyvalin.christmasgames"));
     startActivity(i);
     write("1","rate");
     }
     
     
    /**
     * Callers may be on Unity's thread, so showing the toast is posted to the UI thread; the
     * message is final so the Runnable can capture it.
     */
    public void Toastuj(final String poruka)
 	{
 		runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText(UnityPlayerActivity.this.getApplicationContext(), poruka, Toast.LENGTH_LONG).show();
			    }
 		});
 	}


     /**
      * Path of the image the next share reads; Facebook, ShareToTwitter and SaveToSD each
      * overwrite it.
      */
     public String pom;
     
     
     /**
      * Stores the image path, builds the share text from a string resource plus a fixed short link
      * and tags, then shares through SharujNaTwitter; offline, it only shows a toast.
      */
     public void Facebook(String putanjaSlike) {
                 pom=putanjaSlike;
                 TekstZaShare=getResources().getString(R.string.Merry)+" http://goo.gl/WqcZf8 ";
                 hashTag=" #examplestudio #christmasgames";
                if(isOnline())
                {
                	Log.i("Unity",putanjaSlike);
                 SharujNaTwitter();
                } else
                {
                    Toastuj("No internet connection. Please connect to the internet.");
                }
         }
         
         /**
          * Returns true when every element of subset is in superset, so an empty subset always
          * gives true.
          */
         private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
             for (String string : subset) {
                 if (!superset.contains(string)) {
                     return false;
                 }
             }
             return true;
         }
         
         public void ShareToTwitter(String URI, final String tekst, final String tag) {
                 if(isOnline()){
                	 Log.i("Unity",URI);
                	 // When offline, nothing is sent and no toast appears, unlike Facebook. The
                	 // image at URI is the one shared, through pom.
                	 pom = URI;
                	 TekstZaShare = tekst;
                     hashTag = tag;
                     SharujNaTwitter();
                 }
         }
         /**
          * Static, so the text is shared by all instances and keeps its last value until a share
          * method sets it again.
          */
         public static String TekstZaShare="Proba";

         // Copies the image into app storage and shares it through the Twitter app.
         void SharujNaTwitter() {
        	 try
        	 { 
                 Loader("nesto");
                 // pom must already hold a readable image path, set by Facebook, ShareToTwitter or
                 // SaveToSD. If it cannot be decoded, bmp is null and the exception is swallowed,
                 // so nothing is shared.
                 Bitmap bmp = BitmapFactory.decodeFile(pom);
          	 String filname="image.jpg";
          	Context ctx = getApplicationContext();
      		String baseDirectory = ctx.getFilesDir().getAbsolutePath();
      		String directoryPath = baseDirectory + File.separator + "temp_image_folder";
      		File directory = new File(directoryPath);
      		directory.mkdirs();
      		File imageFile = new File(directory, filname);
      		FileOutputStream stream = new FileOutputStream(imageFile);
      		try {
      		// A null bitmap makes this line throw, and the empty catch below ends the share
      		// silently.
      		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
              stream.flush();
              } finally {
              stream.close();
              }
              // Recycled only after compress has finished reading the pixels; the encoded file is
              // all the intent needs.
              bmp.recycle(); bmp = null;
              System.gc();
              
              Log.i("Unity","ShareSlikeTW");
          	Intent shareIntent = new Intent(Intent.ACTION_SEND);
      		shareIntent.setType("image/jpeg");
             shareIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(UnityPlayerActivity.this, "com.cyvalin.christmasgames.fileProvider", imageFile));
             // The message text and the hashtags go on separate lines.
             shareIntent.putExtra(Intent.EXTRA_TEXT,TekstZaShare+"\n"+hashTag);
                 // Limits the intent to the Twitter app; if it is not installed, startActivity
                 // throws ActivityNotFoundException and the empty catch leaves the user with no
                 // feedback.
                 shareIntent.setPackage("com.twitter.android");
             startActivity(shareIntent);
         	}catch (Exception ex) { 
       		}    
    }
      
   
     
    /**
     * Checks on the UI thread whether an interstitial is ready and answers Unity with one of two
     * fixed strings, so Unity has to wait for this message instead of a return value.
     */
    public void ProveriInterstitialPocetak()
    {
   	 Log.i("Unity","ProveriInterstitialPocetak");
   	 runOnUiThread(new Runnable() {
 		    public void run() {
 		    	if(interstitialHelper.CheckInterstitial(UnityPlayerActivity.this))
 		    	 UnityPlayer.UnitySendMessage("LoaderPocetak", "ProverioInterstitialPocetak","ima");
 		    	else
 		    	 UnityPlayer.UnitySendMessage("LoaderPocetak", "ProverioInterstitialPocetak","nema");
 		    }
		});
    }
    
    
   	/**
   	 * Created in onCreate and used by every lifecycle callback and ad method from then on.
   	 */
   	private InterstitialHelper interstitialHelper;
   	private String author_id;
   	private AlertDialog mAlertBuilder;

    
    
      /**
       * Shows an interstitial for location "1" on the UI thread; unlike Reklame, an exception from
       * the helper is not caught here.
       */
      public void DrugeReklame() {
    	  
    	Log.i("Unity","drugereklame");
          final String location = String.valueOf(1);
          runOnUiThread(new Runnable() {
           public void run() { 
         	 Log.i("Unity","prikazuje reklame");
              interstitialHelper.CallInterstitial(UnityPlayerActivity.this,location);
          }
       });
      }
      public void PrekiniReklame()
      { 	Log.i("Unity","Prekinireklame");
      }
      
      /**
       * Same call as DrugeReklame, but errors from the helper are caught and printed so they
       * cannot escape the UI thread runnable.
       */
      public void Reklame() { 
      	Log.i("Unity","Reklame na pocetku");
           final String location = String.valueOf(1);
           runOnUiThread(new Runnable() {
            public void run() {
            	try{
            	 interstitialHelper.CallInterstitial(UnityPlayerActivity.this,location);
          	}catch(Exception e) {
          		e.printStackTrace();
          	}
            }
         });
       
      }    
      
      
   /**
    * When already granted, Unity is told right away; otherwise the helper asks, and the answer
    * comes back later through onRequestPermissionsResult or onActivityResult.
    */
   public void TraziPermisijuZaKameru()
   {
	   Log.i("PERMISIJE", "******** AS TraziPermisijuZaKameru *******");
       if (!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST))
           userPermisionsHelper.PozoviPermisijuCamera("nebitno");
       else
           UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
   }
   
   public void GoToSettingsKamera()
   {
	   Log.i("PERMISIJE", "******** AS GoToSettingsKamera *******");
       userPermisionsHelper.GoToSettingsCamera("nebitno");
   }
   
   
   /**
    * Same pattern as the camera request, for storage: an existing grant is reported to Unity at
    * once, otherwise the helper asks.
    */
   public void TraziPermisijuZaGaleriju()
   {
	   Log.i("PERMISIJE", "******** AS TraziPermisijuZaGaleriju *******");
       if (!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST))
           userPermisionsHelper.PozoviPermisijuExternalStorage("nebitno");
       else
           UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
   }
   
   public void GoToSettingsExternal()
   {
	   Log.i("PERMISIJE", "******** AS GoToSettingsExternal *******");
       userPermisionsHelper.GoToSettingsExternalStorage("nebitno");
   }
   
   /**
    * Unlike TraziPermisijuZaKameru, this asks through the helper's RequestUserPermission with the
    * request code; the argument is not used.
    */
   public void ProveriPermisijuCamera(String neto)
   {
	   Log.i("PERMISIJE", "******** AS ProveriPermisijuCamera *******");
       if (!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST))
           userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
       else
           UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
   }
   
   public void ProveriPermisijuExternalStorage(String nesto)
   {
	   Log.i("PERMISIJE", "******** AS ProveriPermisijuExternalStorage *******");
       if (!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST))
           userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
       else
           UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
   }
   
   
   /**
    * Returns the current grant state without asking and without notifying Unity; SaveToSD relies
    * on the storage variant below.
    */
   public boolean CheckCameraPermision(String neto)
   {
	   Log.i("PERMISIJE", "******** AS CheckCameraPermision *******");
       return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST);
   }
   
	public boolean CheckExternalStoragePermision(String neto)
	{
		Log.i("PERMISIJE", "******** AS CheckExternalStoragePermision *******");
		return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
	}
   
   /**
    * The grantResults array is not read; the helper re-checks each permission, and Unity is
    * notified only on a grant, with the same messages the request methods send.
    */
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       
	   Log.i("PERMISIJE", "******** AS onRequestPermissionsResult *******");
	   Log.i("Unity", "dev glavna:  onRequestPermissionsResult " + requestCode +"  ---permisions: "+permissions +"-----grantres: "+grantResults);
       
       switch (requestCode)
       {
           case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:
               if (userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode))
               {
                   UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaGaleriju", "writeExternal");
               }
               break;
           case UserPermisionsHelper.sPERMISSIONS_CAMERA_REQUEST_CONST:
               if (userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode))
               {
                   UnityPlayer.UnitySendMessage("Komunikacija", "ProsoPermisijuZaKameru", "camera");
               }
               break;
       }   
   }
   

       public void Loader(String vel) {
        }  	
   
}
