/*
 * start raises the talking flag and sends the talkback query with this object as listener.
 * onTalkback, on success while the flag is still up, starts a thread that streams the microphone
 * until stop clears it. The volatile flag is the only state shared by the caller, the reply
 * handler and the sending thread.
 */
package com.brarivik.ycapi.talkback;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 对讲：向服务器申请设备的对讲通道，成功后把麦克风的PCM音频经TCP发送到返回的ip:port，
 * 先发talktoken一行，直到stop()。stop()可以重复调用。
 */
public class Talkback implements TalkbackListener {
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private volatile boolean mTalking = false;

    public void start(String sn) {
        mTalking = true;
        BrarivikClient client = BrarivikClient.getInstance();
        TalkbackParams params = new TalkbackParams(client, sn);
        params.setResponseListener(this);
        client.startQuery(params);
    }

    public void stop() {
        mTalking = false;
    }

    @Override
    public void onTalkback(ResponseCode responseCode, final String ip, final int port, final String talktoken) {
        LogUtils.d("onTalkback : " + responseCode);
        // The button may already be released when the channel arrives.
        if (responseCode != ResponseCode.RESPONSE_CODE_SUCCESS || !mTalking) {
            return;
        }
        // Sending gets its own thread because the loop blocks on microphone reads and socket
        // writes until stop is called.
        new Thread() {
            public void run() {
                send(ip, port, talktoken);
            }
        }.start();
    }

    private void send(String ip, int port, String talktoken) {
        // The minimum buffer for 8 kHz mono 16-bit audio also sets the read chunk size, so each
        // write sends at most that many bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        try (Socket socket = new Socket(ip, port)) {
            OutputStream out = socket.getOutputStream();
            // The token line is written before recording starts, so no audio reaches the socket
            // ahead of it.
            out.write((talktoken + "\n").getBytes("UTF-8"));
            recorder.startRecording();
            byte[] buffer = new byte[bufferSize];
            // The flag is checked once per chunk, so after stop the loop ends after at most one
            // more read and write.
            while (mTalking) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            LogUtils.d("talkback send : " + e.getMessage());
        } finally {
            // If the socket failed to open, the recorder was never started. The state check keeps
            // stop off an idle recorder, and release runs on every path.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
            recorder.release();
        }
    }
}
