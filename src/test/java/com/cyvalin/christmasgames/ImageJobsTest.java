/*
 * Tests the activity's image features under Robolectric: picking a gallery image, then decoding,
 * turning and saving it, copying it to the gallery, offering it as wallpaper and sharing it. Each
 * test calls start, which also installs MediaStoreHost so gallery rows can name their file. jpeg
 * writes real image files to external storage, and pick plays the gallery's part by answering the
 * activity's pick request with a content URI for such a row. Results are read from the activity's
 * bitmap, the written files, toasts, broadcasts and the messages sent to Unity.
 */
package com.cyvalin.christmasgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ImageJobsTest extends GameTestSupport {
    /**
     * Every refused pick ends in this toast; it is compared exactly, so it must match the
     * activity's text character for character.
     */
    private static final String UNAVAILABLE = "Image unavailable please choose another";
    private MediaStoreHost mediaStore;

    @Override
    protected void start() {
        // super.start() runs first; the provider is then registered under MediaStore.AUTHORITY, so
        // later inserts and queries from both the test and the activity land in its rows.
        super.start();
        mediaStore = MediaStoreHost.install();
    }

    /** A real JPEG of the given size whose EXIF block holds the given orientation tag. */
    private static File jpeg(String name, int width, int height, int orientation) throws IOException {
        // The encoded body carries only the size; the orientation comes from the fixed segment
        // spliced in below.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] body = image.toByteArray();
        // Every byte of the segment is fixed except the one cast from the orientation argument, so
        // values above 255 would wrap; the tests pass 1, 2, 3 and 6.
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The segment goes right after the two-byte start-of-image marker that every JPEG
            // begins with, ahead of the rest of the body.
            out.write(body, 0, 2);
            out.write(exif);
            out.write(body, 2, body.length - 2);
        }
        return file;
    }

    private void pick(String path) {
        activity.pickImage();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, path);
        // The insert goes through the activity's own resolver, so it reaches MediaStoreHost; a
        // null path gives a row whose DATA is null.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // receiveResult pairs the reply with the recorded pick request, so onActivityResult sees
        // the activity's own request code, RESULT_OK and the row's URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void pickedImageIsDecodedAtHalfSizeRotatedSavedAndHandedToUnity() throws IOException {
        start();
        // Orientation 6 is a quarter turn: 1200x800 halved is 600x400, and turned it becomes the
        // 400x600 bitmap asserted next.
        pick(jpeg("photo.jpg", 1200, 800, 6).getPath());
        assertEquals(400, activity.slika.getWidth());
        assertEquals(600, activity.slika.getHeight());
        // The activity writes its working copy here, and the same path must appear inside the
        // PutanjaSlike message.
        String saved = Environment.getExternalStorageDirectory() + "/myimage.jpg";
        assertTrue(new File(saved).length() > 0);
        assertTrue(unityMessages().contains("Komunikacija.PutanjaSlike(" + saved + ")"));
    }

    @Test
    public void rotationAndSizeCapFollowTheRules() throws IOException {
        start();
        pick(jpeg("upside.jpg", 1200, 800, 3).getPath());
        // bitmaps keep no pixels here: the half turn shows in the record of how the bitmap was made
        assertTrue(shadowOf(activity.slika).getDescription().contains("rotate 180.0"));
        // Orientation 2 mirrors without turning, so the halved 600x400 keeps its width of 600.
        pick(jpeg("mirrored.jpg", 1200, 800, 2).getPath());
        assertEquals(600, activity.slika.getWidth());
        // Halving gives 2500x1500 and the quarter turn gives 1500x2500; the expected 1228x2048
        // matches scaling the longer side down to 2048, since 1500×2048/2500 = 1228.8 with the
        // fraction dropped.
        pick(jpeg("big.jpg", 5000, 3000, 6).getPath());
        assertEquals(1228, activity.slika.getWidth());
        assertEquals(2048, activity.slika.getHeight());
    }

    @Test
    public void imageWithoutPathOrWithoutDataAsksForAnother() {
        start();
        pick(null);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Second case: RESULT_OK under the pick request code, but with no data intent at all.
        activity.onActivityResult(UnityPlayerActivity.REQ_CODE_PICK_IMAGE, Activity.RESULT_OK, null);
        idle();
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(unityMessages().stream().anyMatch(m -> m.contains("PutanjaSlike")));
    }

    @Test
    public void imageThatCannotBeDecodedOrSavedAsksForAnother() throws IOException {
        start();
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for bytes that
        // are not an image, so the text file fails at decoding.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(Environment.getExternalStorageDirectory(), "text.jpg");
        Files.write(text.toPath(), "text".getBytes());
        pick(text.getPath());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A directory sitting at the save path makes writing myimage.jpg fail even though this
        // small JPEG decodes, which tests the save failure on its own.
        new File(Environment.getExternalStorageDirectory(), "myimage.jpg").mkdir();
        pick(jpeg("photo.jpg", 40, 30, 1).getPath());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(unityMessages().stream().anyMatch(m -> m.contains("PutanjaSlike")));
    }

    @Test
    public void saveToGalleryCopiesToCameraFolderAndRegistersThePicture() throws IOException {
        start();
        File picture = jpeg("dress.jpg", 40, 30, 1);
        // Without WRITE_EXTERNAL_STORAGE granted, the call must have no visible effect: no toast
        // and no media store row.
        activity.SaveToSD(picture.getPath());
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(mediaStore.rows.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same call copies the file byte for byte into DCIM/Camera under its own
        // name, adds a row whose _data is the copy's absolute path, broadcasts a media scan and
        // toasts.
        activity.SaveToSD(picture.getPath());
        idle();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/dress.jpg");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), mediaStore.rows.get(0).getAsString("_data"));
        // Index 0 is this application's first broadcast, so the earlier refused call must have
        // sent none.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
        assertEquals("Saved to Phone Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsOfferedThroughTheFileProvider() throws IOException {
        start();
        activity.Wallpaper(jpeg("wall.jpg", 40, 30, 1).getPath());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Accepts either a chooser wrapping the real intent in EXTRA_INTENT or the wallpaper
        // intent itself.
        Intent wallpaper = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        // The external file is exposed as a content URI under the app's file provider, using the
        // "external" root rather than a file path.
        assertEquals("content://com.cyvalin.christmasgames.fileProvider/external/wall.jpg", wallpaper.getData().toString());
    }

    @Test
    public void shareWritesTheImageToAppStorageAndSendsIt() throws IOException {
        start();
        activity.ShareObican(jpeg("share.jpg", 40, 30, 1).getPath());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://com.cyvalin.christmasgames.fileProvider/files/temp_image_folder/image.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The image is first copied into the app's own files directory, and EXTRA_STREAM points at
        // that copy.
        assertTrue(new File(activity.getFilesDir(), "temp_image_folder/image.jpg").exists());
    }

    @Test
    public void twitterShareGoesToTheTwitterAppOnlyWhenOnline() throws IOException {
        start();
        String picture = jpeg("tweet.jpg", 40, 30, 1).getPath();
        network(true);
        // Online, Facebook(picture) is expected to target the com.twitter.android package with
        // fixed text.
        activity.Facebook(picture);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Merry Christmas! http://goo.gl/WqcZf8 \n #examplestudio #christmasgames",
                tweet.getStringExtra(Intent.EXTRA_TEXT));
        activity.ShareToTwitter(jpeg("other.jpg", 20, 60, 1).getPath(), "text", "#tag");
        shadowOf(activity).getNextStartedActivity();
        // ShareToTwitter overwrites the same temp file, so reading it back gives this image's
        // width of 20 rather than the earlier 40.
        assertEquals(20, ImageIO.read(new File(activity.getFilesDir(), "temp_image_folder/image.jpg")).getWidth());

        network(false);
        // Offline, neither call starts anything, and the two calls together show exactly one
        // toast.
        activity.Facebook(picture);
        activity.ShareToTwitter("uri", "text", "#tag");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connection. Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
