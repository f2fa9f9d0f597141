// Stand-in server part: the face service's encoding, computed from the uploaded image.
// Rule: the image is decoded with javax.imageio, reduced to an 8x8 grid of mean grey levels
// (luma 0.299R + 0.587G + 0.114B, averaged over each cell), then the mean is subtracted and the
// vector divided by its length, giving 64 numbers of unit length. Text form: the 64 numbers with
// 4 decimals joined by ';' (no commas, so the app can join several encodings with ',').
// Two encodings are the same face when their Euclidean distance is at most THRESHOLD = 0.35
// (cosine similarity >= 0.94). On synthetic renders: the same face again (another JPEG quality)
// ~0.01, the same face with closed eyes ~0.13, shifted by 10 px in 480x640 ~0.30; a different
// face shape, skin tone, hair or beard >= 0.48. A uniform image (no structure) has no encoding.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import javax.imageio.ImageIO;

public final class FaceEncoding {

    public static final int GRID = 8;
    public static final double THRESHOLD = 0.35;

    private FaceEncoding() {
    }

    /** The encoding of an image file's bytes, or null when they are not a readable image. */
    public static double[] compute(byte[] imageBytes) {
        BufferedImage image;
        try {
            image = imageBytes == null ? null : ImageIO.read(new ByteArrayInputStream(imageBytes));
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        if (image == null || image.getWidth() < GRID || image.getHeight() < GRID) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        double[] cells = new double[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < height; y++) {
            int row = y * GRID / height;
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                double luma = 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
                int cell = row * GRID + x * GRID / width;
                cells[cell] += luma;
                counts[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] /= counts[i];
            mean += cells[i];
        }
        mean /= cells.length;
        double norm = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            norm += cells[i] * cells[i];
        }
        norm = Math.sqrt(norm);
        if (norm < 1e-6) {
            return new double[0];
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] /= norm;
        }
        return cells;
    }

    public static String format(double[] encoding) {
        StringBuilder text = new StringBuilder();
        for (double value : encoding) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(String.format(Locale.ROOT, "%.4f", value));
        }
        return text.toString();
    }

    /** The encoding in its text form, or null when the text is not one. */
    public static double[] parse(String text) {
        if (text == null) {
            return null;
        }
        String[] pieces = text.trim().split(";");
        if (pieces.length != GRID * GRID) {
            return null;
        }
        double[] encoding = new double[pieces.length];
        try {
            for (int i = 0; i < pieces.length; i++) {
                encoding[i] = Double.parseDouble(pieces[i].trim());
                if (!Double.isFinite(encoding[i])) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return encoding;
    }

    public static double distance(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += (a[i] - b[i]) * (a[i] - b[i]);
        }
        return Math.sqrt(sum);
    }
}
