/*
 * Probes whether the microphone and camera can actually be used by opening them, separately from
 * the system's permission state; PermissionRequest2 uses these probes for the audio and camera
 * permissions. canRecordAudio starts a stereo, 16-bit, 44.1 kHz recording and reads one buffer
 * from it. canUseCamera opens the back camera, falls back to the front one, then reads a private
 * field of the camera object by reflection. Both catch their exceptions and log under a shared tag
 * instead of throwing.
 */
package com.belvaza.utils.permissions;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.lang.reflect.Field;

public class HardwarePermissionChecker {

    private static String logTag = "HardwarePermissionUtils";

    public static boolean canRecordAudio() {
        boolean canUse = true;
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRateInHZ = 44100;

        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // The smallest buffer the platform accepts for these settings; a negative error value from
        // this call makes the constructor throw, which ends in false.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHZ, channelConfig, audioFormat);

        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRateInHZ, channelConfig, audioFormat, bufferSizeInBytes);
            audioRecord.startRecording();

            // Any state other than recording or stopped means recording did not start, so the
            // answer is false.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                canUse = false;
                Log.d(logTag, "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING : " + audioRecord.getRecordingState());
            } else {
                // a stopped recorder is treated as usable
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    // This early return still passes through finally, so the recorder is released.
                    return canUse;
                }
                // One 1 KB read must deliver data; a read count of zero or less means the
                // microphone gave nothing.
                byte[] bytes = new byte[1024];
                int readSize = audioRecord.read(bytes, 0, bytes.length);

                if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize <= 0) {
                    Log.d(logTag, "readSize illegal : " + readSize);
                    canUse = false;
                    return canUse;
                }
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(logTag, Log.getStackTraceString(e));
            canUse = false;
        } finally {
            // Runs on every path, including the early returns, so the recorder is always freed.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return canUse;
    }

    public static boolean canUseCamera() {
        boolean canUse = true;
        Camera mCamera = null;

        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } catch (Exception e1) {
                canUse = false;
                Log.e(logTag, "cameraIsCanUse: " + e1.getLocalizedMessage());
            }
        }

        // The camera is released right after opening; only the fact that it opened is needed.
        if (mCamera != null && canUse) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "cameraIsCanUse: " + e.getLocalizedMessage());
                // canUse is still true here, so a failed release counts as usable.
                return canUse;
            }
        }

        // The private field is read from the released camera and its value becomes the answer; if
        // the field is missing or unreadable, the method falls through to true.
        if (mCamera != null) {
            try {
                Class<?> clazz = mCamera.getClass();
                Field field = clazz.getDeclaredField("mHasPermission");
                field.setAccessible(true);
                boolean mHasPermission = (boolean) field.get(mCamera);
                return mHasPermission;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when no camera object was obtained from either facing.
            return false;
        }
        return true;
    }
}
