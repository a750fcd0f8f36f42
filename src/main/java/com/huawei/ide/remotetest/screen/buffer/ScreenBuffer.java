package com.huawei.ide.remotetest.screen.buffer;

import com.huawei.ide.remotetest.decoder.RemoteH264Decoder;
import com.huawei.ide.remotetest.util.observer.ScreenImageObserver;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.jetbrains.annotations.Nullable;

/**
 *Raw frame buffering, decoded callback
 */
public class ScreenBuffer {

    private static final Logger LOG = Logger.getInstance(ScreenBuffer.class);

    private static ScreenBuffer instance;
    private final List<ScreenImageObserver> screenObservers;

    // Byte buffer data Queue
    private final BlockingQueue<ByteBuffer> byteBufferBlockingQueue;

    // Decoding thread status
    private boolean myDecodeStatus = false;
    // Playing status
    private boolean hasStopped = true;
    // Running decode task
    private volatile Future<?> myDecodeTask;


    /**
     * Serialises every native decoder call, so init, decode and release never overlap.
     */
    private final Object myLock = new Object();

    private ScreenBuffer() {
        this.screenObservers = new CopyOnWriteArrayList<>();
        // Setup buffer queue size
        byteBufferBlockingQueue = new ArrayBlockingQueue<>(30);
    }

    public static synchronized ScreenBuffer getInstance() {
        if (instance == null) {
            instance = new ScreenBuffer();
        }
        return instance;
    }

    public void init() {
        synchronized (myLock) {
            if (RemoteH264Decoder.init()) {
                RemoteH264Decoder.createDecoder();
                RemoteH264Decoder.initDecoder();
            } else {
                LOG.warn("init h264 lib error");
            }
        }
        // Set even when the native library failed to load, so frames are still queued after a
        // failed init.
        myDecodeStatus = false;
        hasStopped = false;
    }


    /**
     * Queues a video stream (h264) buffer and starts the decoding thread if it is not running yet.
     *
     * @param buffer input
     */
    public void grabFrame(ByteBuffer buffer) {
        // Frames arriving before init or after release are dropped.
        if (hasStopped) {
            return;
        }

        try {
            byteBufferBlockingQueue.put(buffer);
        } catch (InterruptedException e) {
            LOG.error("error , byteBufferBlockingQueue put error");
        }
        // The first frame after init, or after the decode thread has ended, starts the decode
        // thread; it loops until release clears myDecodeStatus.
        if (!myDecodeStatus || myDecodeTask == null || myDecodeTask.isDone()) {
            myDecodeStatus = true;

            myDecodeTask = ApplicationManager.getApplication().executeOnPooledThread(() -> decodeVideoStream());
        }
    }

    /**
     * Splits the queued video stream (h264) at its start codes and decodes each part
     */
    private void decodeVideoStream() {
        while (myDecodeStatus) {
            ByteBuffer videoBuffer = null;
            try {
                videoBuffer = byteBufferBlockingQueue.take();
            } catch (InterruptedException e) {
                LOG.warn("decode video stream take buffer error...");
                break;
            }
            if (videoBuffer == null) {
                continue;
            }
            // array() needs a heap buffer; the whole backing array is scanned, regardless of
            // position and limit.
            byte[] h264Buffer = videoBuffer.array();

            // Find the 0001 start codes, in case the buffer holds several video frames
            List<Integer> separatorIndex = new ArrayList<>();
            // Stops 3 before the end so i + 3 stays in range.
            for (int i = 0; i < h264Buffer.length - 3; i++) {
                if (h264Buffer[i] == 0 && h264Buffer[i + 1] == 0 && h264Buffer[i + 2] == 0 && h264Buffer[i + 3] == 1) {
                    separatorIndex.add(i);
                    i += 4;
                }
            }
            // Only logged; decoding of the buffer continues.
            if (separatorIndex.isEmpty() || separatorIndex.get(0) != 0) {
                LOG.error("net work error for h264 stream ...");
            }

            // End of the last frame
            separatorIndex.add(h264Buffer.length);
            // The appended length closes the last slice. Example: start codes at 0 and 120 in a
            // 300-byte buffer give slices [0,120) and [120,300).
            for (int i = 0; i < separatorIndex.size() - 1; i++) {

                // Split
                byte[] currentBuffer;
                // With a single start code the whole array is passed without copying.
                if (separatorIndex.size() == 2) {
                    currentBuffer = h264Buffer;
                } else {
                    currentBuffer = new byte[separatorIndex.get(i + 1) - separatorIndex.get(i)];
                    System.arraycopy(h264Buffer, separatorIndex.get(i), currentBuffer, 0, currentBuffer.length);
                }

                // Decode the cache frame into the RGB frame
                BufferedImage bufferedImage = decodeFrame2Image(currentBuffer);
                if (bufferedImage != null) {
                    // Observers run on the decode thread, not the UI thread.
                    for (ScreenImageObserver screenObserver : screenObservers) {
                        screenObserver.onImageChange(bufferedImage);
                    }
                }
            }
        }
    }

    /**
     * Decode the frame to RGB memory and then returns Bufferedimage
     *
     * @param h264Buffer cache h264
     * @return BufferedImage
     */
    @Nullable
    private BufferedImage decodeFrame2Image(byte[] h264Buffer) {
        synchronized (myLock) {
            byte[] rgbBuffer = RemoteH264Decoder.decodeFrame(h264Buffer, h264Buffer.length);

            // Output shorter than 10 bytes holds no image
            if (rgbBuffer.length < 10) {
                return null;
            }

            // Read inside the lock, so the size belongs to the frame just decoded.
            int frameHeight = RemoteH264Decoder.getFrameHeight();
            int frameWidth = RemoteH264Decoder.getFrameWidth();
            return toImage(rgbBuffer, frameWidth, frameHeight);
        }
    }

    /**
     * RGB to BufferedImage
     */
    private BufferedImage toImage(byte[] data, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        for (int row = 0; row < height; row++) {
            // 3 bytes per pixel, rows packed with no padding; data needs at least width*height*3
            // bytes. Example: width 720 puts row 2 at 2*720*3 = 4320.
            int indexS = row * width * 3;
            for (int col = 0; col < width; col++) {
                int index = indexS + col * 3;

                // The first byte lands in bits 0-7 (blue) and the third in bits 16-23 (red) of
                // setRGB's 0xRRGGBB value, so the input order is B, G, R.
                int px = (data[index] & 0x000000FF) | ((data[index + 1] & 0x000000FF) << 8)
                        | ((data[index + 2] & 0x000000FF) << 16);
                image.setRGB(col, row, px);
            }
        }
        return image;
    }

    public void addScreenObserver(ScreenImageObserver screenObserver) {
        this.screenObservers.add(screenObserver);
    }

    public void removeScreenObserver(ScreenImageObserver screenObserver) {
        this.screenObservers.remove(screenObserver);
    }

    /**
     * Flags are cleared first so grabFrame drops new input. The decoder is released under the
     * lock, so it waits for any decode already in progress.
     */
    public void release() {
        myDecodeStatus = false;
        hasStopped = true;
        if (myDecodeTask != null) {
            myDecodeTask.cancel(true);
        }
        if (byteBufferBlockingQueue != null) {
            byteBufferBlockingQueue.clear();
        }

        synchronized (myLock) {
            RemoteH264Decoder.releaseDecoder();
        }
    }
}
