/*
 * Drives the game activity's media entry points under Robolectric and checks what each one reports
 * back through the logs that GameTest.last reads, tagged "Unity" or "iFlytek". Each test starts
 * the game with GameTest.start and stages its fakes first: granted permissions, content streams, a
 * resolvable camera, a codec or the recorder shadow. It then calls an activity method and feeds
 * results back through the shadow activity or the static recognizer listener. Picked and shot
 * images must land in Unity3DHelper's cache path, and recordings and dictation files land under a
 * record/local folder inside the directory passed in.
 */
package com.obvifen.x3dgame.lib;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.obvifen.x3dgame.GameTest;
import com.obvifen.x3dgame.X3DGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics mode makes Bitmap compress and decode work on real pixels, which the size checks
 * on saved and resized images rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    /**
     * Permission grants, content streams and broadcasts are all staged and read through this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A recorder whose microphone level the test sets. */
    @Implements(MediaRecorder.class)
    public static class LevelRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow instance itself; it keeps the last value
         * set until a test changes it, and zero also makes stop fail.
         */
        static int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }

        /** Like a device's recorder, stopping fails when nothing has been captured. */
        @Implementation
        protected void stop() {
            // Setting amplitude to 0 before stopping lets the test drive the recording's failure
            // path.
            if (amplitude == 0) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size as quality-90 JPEG bytes, so results can
     * be checked by their decoded width and height.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Creates missing parent folders first, since the camera output path may not exist yet; the
     * stream is closed before returning so the file is complete when read.
     */
    private static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void photoLibraryPicksAnImageIntoTheCachePath() {
        X3DGameActivity activity = GameTest.start();
        // Takes the request queued during start, so the next read sees only what openPhotoLibrary
        // starts.
        shadowOf(activity).getNextStartedActivityForResult();
        // Without storage permissions the library does not open, the call returns false and a
        // ConfirmDialog is started instead.
        assertFalse(ImagePickerHelper.openPhotoLibrary());
        assertEquals(ConfirmDialog.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity.openPhotoLibrary();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // 1002 marks the gallery request; the camera test below expects 1001.
        assertEquals(1002, pick.requestCode);
        Uri image = Uri.parse("content://gallery/1");
        // The resolver serves a 40x30 JPEG for the picked URI, and the picker reports only a file
        // name for the copy.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg(40, 30)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        String name = GameTest.last("Unity", "GameMain.ImagePicker_OnPickFinish: ");
        // The reported name is relative to the cache path, and the copy decodes at the source's
        // 40x30 size.
        Bitmap saved = BitmapFactory.decodeFile(Unity3DHelper.getSdcardCachePath() + File.separator + name);
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());

        activity.openPhotoLibrary();
        // A cancelled pick still reports, with an empty name.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", GameTest.last("Unity", "GameMain.ImagePicker_OnPickFinish: "));
    }

    @Test
    public void cameraShotIsReportedAndTakePhotoOpensThePicker() throws Exception {
        X3DGameActivity activity = GameTest.start();
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        // The camera feature, the CAMERA grant and this resolvable capture activity are all staged
        // before openCamera.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.openCamera();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, shot.requestCode);
        // The capture intent carries EXTRA_OUTPUT, a file URI whose path sits directly in the
        // cache path; the test writes the shot there itself, as a camera app would.
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Unity3DHelper.getSdcardCachePath(), photo.getParent());
        write(photo, jpeg(8, 8));
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // On RESULT_OK with no data, the reported name is that of the EXTRA_OUTPUT file.
        assertEquals(photo.getName(), GameTest.last("Unity", "GameMain.ImagePicker_OnPickFinish: "));

        // TakePhoto starts the ImagePicker activity with type "camera"; building it shows that it
        // finishes during create after launching the capture intent.
        activity.TakePhoto("camera");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("camera", picker.getStringExtra("type"));
        assertTrue(Robolectric.buildActivity(ImagePicker.class, picker).create().get().isFinishing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void resizeKeepsTheAspectAndUpdatePhotoMovesItToTheGallery() throws Exception {
        X3DGameActivity activity = GameTest.start();
        File dir = app.getCacheDir();
        File big = write(new File(dir, "big.jpg"), jpeg(2000, 1500));
        File small = write(new File(dir, "small.jpg"), jpeg(100, 50));
        File out = new File(dir, "out.jpg");
        // A 2000x1500 source scaled into a 1024x1024 box is bound by width: 1024/2000 = 0.512, and
        // 1500 x 0.512 = 768.
        assertTrue(activity.resizeJpegImage(big.getPath(), out.getPath(), 1024, 1024, 80));
        Bitmap resized = BitmapFactory.decodeFile(out.getPath());
        assertEquals(1024, resized.getWidth());
        assertEquals(768, resized.getHeight());
        File wide = write(new File(dir, "wide.jpg"), jpeg(2000, 1000));
        // Here height binds, because 300/1000 = 0.3 is below 1000/2000 = 0.5, so the result is
        // 2000 x 0.3 = 600 by 300.
        assertTrue(activity.resizeJpegImage(wide.getPath(), out.getPath(), 1000, 300, 80));
        resized = BitmapFactory.decodeFile(out.getPath());
        assertEquals(600, resized.getWidth());
        assertEquals(300, resized.getHeight());
        // A source already inside the box keeps its 100-pixel width, so nothing is enlarged.
        assertTrue(activity.resizeJpegImage(small.getPath(), out.getPath(), 1024, 1024, 80));
        assertEquals(100, BitmapFactory.decodeFile(out.getPath()).getWidth());
        // A missing source returns false rather than throwing.
        assertFalse(activity.resizeJpegImage(new File(dir, "none.jpg").getPath(), out.getPath(), 1024, 1024, 80));

        // Fixes the ids the resolver assigns to inserts, so the gallery item that gets the
        // throwing output stream below is known in advance.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                () -> { throw new SecurityException("no storage permission"); });
        // Read before the successful save, so any toast found here could only have come from
        // saving small.jpg.
        activity.updatePhoto(small.getPath());
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.updatePhoto(out.getPath());
        // Moving the file to the gallery deletes the source, asks the media scanner to scan it and
        // shows the saved toast.
        assertFalse(out.exists());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertEquals("截图已保存到相册中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = LevelRecorder.class)
    public void soundRecorderRecordsReportsLevelsAndPlays() throws Exception {
        X3DGameActivity activity = GameTest.start();
        File dir = app.getFilesDir();
        // Without RECORD_AUDIO nothing is created under the directory.
        activity.startRecord(dir.getPath());
        assertFalse(new File(dir, "record").exists());

        shadowOf(app).grantPermissions(RECORD_AUDIO);
        activity.startRecord(dir.getPath());
        // With the grant, startRecord creates record/local under the given directory.
        assertTrue(new File(dir, "record/local").isDirectory());
        StringBuilder levels = new StringBuilder();
        // After each 200 ms advance of the main looper, the latest volume report is appended; the
        // four reports together must read 1570, so 32767 maps to 7 and 599 to 0.
        for (int amplitude : new int[] {1200, 6000, 32767, 599}) {
            LevelRecorder.amplitude = amplitude;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            levels.append(GameTest.last("Unity", "GameMain.SoundRecorderHelper_VolumeChanged: "));
        }
        assertEquals("1570", levels.toString());
        activity.stopRecord();
        String finish = GameTest.last("Unity", "GameMain.SoundRecorderHelper_OnRecordFinish: ");
        // The finish report is the file name, then @, then a number that is 0 here.
        assertTrue(finish, finish.matches("record_android_\\d+\\.amr@0"));
        // Zero amplitude makes the shadow's stop throw, and the second recording still ends with a
        // finish report that differs from the first.
        LevelRecorder.amplitude = 0;
        activity.startRecord(dir.getPath());
        activity.stopRecord();
        assertNotEquals(finish, GameTest.last("Unity", "GameMain.SoundRecorderHelper_OnRecordFinish: "));

        activity.endRecord();
        String local = dir.getPath() + "/record/local";
        // ShadowMediaPlayer needs media info for a data source before it can prepare it, so the
        // recorded file's path gets a 3000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local + "/" + finish.split("@")[0]), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.playRecord(finish.split("@")[0], local);
        // mPlayer is a private static field, hence the reflection and get(null); endRecord must
        // leave it not playing.
        Field player = SoundRecorderHelper.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        activity.endRecord();
        assertFalse(((MediaPlayer) player.get(null)).isPlaying());
    }

    @Test
    public void voiceDictationJoinsResultsAndWritesAmr() throws Exception {
        X3DGameActivity activity = GameTest.start();
        // The first VoiceStart, before any path is set, still logs a startListening call.
        activity.VoiceStart();
        assertTrue(GameTest.last("iFlytek", "startListening ") != null);
        // mRecoListener is the static recognizer listener; a final result holding one word is
        // reported as its text on the WXVoiceHelper channel.
        IflytekSoundRecorderHelper.mRecoListener.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你好\"}]}]}"), true);
        assertEquals("你好", GameTest.last("Unity", "GameMain.WXVoiceHelper_OnVoiceFinish: "));
        IflytekSoundRecorderHelper.mRecoListener.onVolumeChanged(3, new byte[0]);
        assertEquals("3", GameTest.last("Unity", "GameMain.WXVoiceHelper_OnVolumeChange: "));

        // Registers an AMR-NB encoder with the shadow codec list so the PCM written below can be
        // converted to an AMR file.
        MediaFormat amrNb = new MediaFormat();
        amrNb.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amr.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(amrNb).setIsEncoder(true).build()).build());
        File dir = app.getFilesDir();
        activity.VoiceSetPath(dir.getPath());
        File local = new File(dir, "record/local");
        // VoiceSetPath alone is only checked for the earlier log still being there; the path shows
        // up in the next startListening.
        assertTrue(GameTest.last("iFlytek", "startListening ") != null);
        activity.VoiceStart();
        assertTrue(GameTest.last("iFlytek", "startListening ").contains("asr_audio_path=" + local + "/record_android.pcm"));
        // Writes 24000 zero bytes of PCM where asr_audio_path points, for the helper to convert
        // once the final result arrives.
        write(new File(local, "record_android.pcm"), new byte[24000]);
        // A non-final result with sn 2 arrives before the final one with sn 1; the finish text
        // puts the sn 2 words first, then joins the final result's two words, in the form
        // file@0@text.
        IflytekSoundRecorderHelper.mRecoListener.onResult(new RecognizerResult("{\"sn\":2,\"ws\":[{\"cw\":[{\"w\":\"世界\"}]}]}"), false);
        IflytekSoundRecorderHelper.mRecoListener.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},{\"cw\":[{\"w\":\"!\"}]}]}"), true);
        String[] finish = GameTest.last("Unity", "GameMain.IflytekVoiceHelper_OnVoiceFinish: ").split("@");
        assertEquals("0", finish[1]);
        assertEquals("世界你好!", finish[2]);
        byte[] amr = Files.readAllBytes(new File(local, finish[0]).toPath());
        // The output begins with the six-byte AMR header.
        assertArrayEquals("#!AMR\n".getBytes(), java.util.Arrays.copyOf(amr, 6));
        // Robolectric's encoder hands the 1.5 s of PCM through frame by frame: all of it follows the header.
        assertEquals(6 + 24000, amr.length);
        IflytekSoundRecorderHelper.mRecoListener.onVolumeChanged(9, new byte[0]);
        assertEquals("9", GameTest.last("Unity", "GameMain.IflytekVoiceHelper_OnVolumeChange: "));
        // An error ends dictation with the text error on the same finish channel.
        IflytekSoundRecorderHelper.mRecoListener.onError(new SpeechError());
        assertEquals("error", GameTest.last("Unity", "GameMain.IflytekVoiceHelper_OnVoiceFinish: "));
        activity.VoiceStop();
        activity.VoiceCancel();
        // Stop and cancel reach the recognizer in that order, as its last two logged calls.
        assertEquals(java.util.List.of("stopListening", "cancel"), GameTest.logs("iFlytek").subList(GameTest.logs("iFlytek").size() - 2, GameTest.logs("iFlytek").size()));
    }

    @Test
    public void parseIatResultKeepsWhatCameBeforeMalformedJson() {
        // Unparseable input yields an empty string; an entry with an empty cw array ends parsing,
        // so a is kept and the b after it is dropped.
        assertEquals("", IflytekSoundRecorderHelper.parseIatResult("not json"));
        assertEquals("a", IflytekSoundRecorderHelper.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"a\"}]},{\"cw\":[]},{\"cw\":[{\"w\":\"b\"}]}]}"));
    }
}
