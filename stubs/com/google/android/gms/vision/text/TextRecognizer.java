// Replacement for Google Play services' text recognition, which reads nothing without Google Play
// services: it writes the frame's pixels to a PNG and reads it with Debian's tesseract command.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class TextRecognizer {
    private static final String COMMAND = "tesseract";

    private TextRecognizer() {
    }

    /**
     * Whether the tesseract command is on the PATH.
     */
    public boolean isOperational() {
        String path = System.getenv("PATH");
        if (path == null) return false;
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, COMMAND).canExecute()) return true;
        }
        return false;
    }

    /**
     * The frame's text as one block per paragraph (paragraphs are split at blank lines), in
     * reading order.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            writePng(frame.getBitmap(), png);
            Process process = new ProcessBuilder(COMMAND, png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            for (String paragraph : text.split("\\n\\s*\\n")) {
                if (!paragraph.isBlank()) blocks.append(blocks.size(), new TextBlock(paragraph.strip()));
            }
        } catch (IOException e) {
            Log.e("TextRecognizer", "tesseract failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (png != null) png.delete();
        }
        return blocks;
    }

    /**
     * Frees what the recognizer holds: nothing here, as each detect runs and ends its own process.
     */
    public void release() {
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(image, "png", file);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
