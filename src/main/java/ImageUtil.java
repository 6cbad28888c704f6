/*
 * Loads image and raw resources whose leading and trailing bytes are stored mirrored, swaps them
 * back, and can resize images by nearest-neighbour resampling through int ARGB arrays. Every
 * loading and scaling path catches its own exceptions and falls back to null or to the unscaled
 * source image, so callers must check results rather than catch. loadScaledToDisplay chains a load
 * with a resize whose factors are the screen size divided by 176 and by 220.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
    /**
     * Lazily cached Class object whose getResourceAsStream locates every resource; it is set on
     * the first load.
     */
    public static Class loaderClass;

    public static final Image loadScaledImage(String resourceName, int targetWidth, int targetHeight) {
        return scaleImage(loadImage(resourceName), targetWidth, targetHeight);
    }

    /**
     * Returns src itself when any step throws; a null src makes getWidth throw, so null comes
     * back.
     */
    public static final Image scaleImage(Image src, int targetWidth, int targetHeight) {
        Image result = src;
        try {
            float scaleX = (float) targetWidth / src.getWidth();
            float scaleY = (float) targetHeight / src.getHeight();
            int w = src.getWidth();
            int h = src.getHeight();
            int[] srcRgb = new int[w * h];
            // The destination size is w*scaleX and h*scaleY truncated, and resample recovers the
            // height from this array's length.
            int[] dstRgb = new int[(int) (w * scaleX) * (int) (h * scaleY)];
            src.getRGB(srcRgb, 0, w, 0, 0, w, h);
            int[] resampled = resample(srcRgb, dstRgb, w, (int) (w * scaleX));
            result = Image.createRGBImage(resampled, (int) (w * scaleX), (int) (h * scaleY), true);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scales a coordinate linearly with screen width; for width 240 and value 10, 240/176*10 is
     * 13.6, truncated to 13.
     */
    public static final int scaleX(int value, int screenWidth) {
        return (int) (screenWidth / 176.0F * value);
    }

    public static final int scaleY(int value, int screenHeight) {
        return (int) (screenHeight / 220.0F * value);
    }

    public static final Image scaleToDisplay(Image src, int screenWidth, int screenHeight) {
        Image result = src;
        try {
            float scaleX = screenWidth / 176.0F;
            float scaleY = screenHeight / 220.0F;
            int w = src.getWidth();
            int h = src.getHeight();
            int[] srcRgb = new int[w * h];
            int[] dstRgb = new int[(int) (w * scaleX) * (int) (h * scaleY)];
            src.getRGB(srcRgb, 0, w, 0, 0, w, h);
            int[] resampled = resample(srcRgb, dstRgb, w, (int) (w * scaleX));
            result = Image.createRGBImage(resampled, (int) (w * scaleX), (int) (h * scaleY), true);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final Image loadScaledToDisplay(String resourceName, int screenWidth, int screenHeight) {
        Image img = null;
        try {
            img = loadImage(resourceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When loading fails img is null, and scaleToDisplay then returns null through its catch.
        return scaleToDisplay(img, screenWidth, screenHeight);
    }

    /**
     * Each destination pixel maps to a source position spaced so that the first and last rows and
     * columns line up with the source edges.
     */
    private static int[] resample(int[] src, int[] dst, int srcWidth, int dstWidth) {
        int srcH = src.length / srcWidth;
        int dstH = dst.length / dstWidth;
        for (int x = 0; x < dstWidth; x++) {
            for (int y = 0; y < dstH; y++) {
                float srcX = (float) x * (srcWidth - 1) / (dstWidth - 1);
                int i;
                // Fractions above 0.5 round up and exactly 0.5 rounds down; from width 4 to width
                // 7, x 1 maps to 0.5 and picks column 0, x 3 maps to 1.5 and picks 1, and x 6 maps
                // to 3.
                if (srcX - (float) Math.floor(srcX) > 0.5F) {
                    i = (int) Math.ceil(srcX);
                } else {
                    i = (int) Math.floor(srcX);
                }
                float srcY = (float) y * (srcH - 1) / (dstH - 1);
                int j;
                if (srcY - (float) Math.floor(srcY) > 0.5F) {
                    j = (int) Math.ceil(srcY);
                } else {
                    j = (int) Math.floor(srcY);
                }
                dst[x + y * dstWidth] = src[i + j * srcWidth];
            }
        }
        return dst;
    }

    public static final Image loadImage(String resourceName) {
        Image img = null;
        try {
            InputStream is = (loaderClass == null ? loaderClass = classForName("java.lang.Class") : loaderClass).getResourceAsStream(resourceName);
            DataInputStream dis = new DataInputStream(is);
            // available() supplies the whole length; reads then go in chunks of at most 32000
            // bytes, with the last chunk shrunk to the remainder.
            int len = dis.available();
            byte[] buf = new byte[len];
            int chunk = len < 32000 ? len : 32000;
            int offset = 0;
            while (offset < len) {
                offset += dis.read(buf, offset, chunk);
                if (len - offset < chunk) chunk = len - offset;
            }
            dis.close();
            // Undo the byte swapping of the stored file
            int swapCount;
            // The swap count depends on the length band; a 150-byte resource gives 50 + 150 % 20 =
            // 60, so bytes 0 to 59 trade places with bytes 149 down to 90.
            if (len < 100) {
                swapCount = 10 + len % 10;
            } else if (len < 200) {
                swapCount = 50 + len % 20;
            } else if (len < 300) {
                swapCount = 80 + len % 20;
            } else {
                swapCount = 100 + len % 50;
            }
            for (int k = 0; k < swapCount; k++) {
                byte tmp = buf[k];
                buf[k] = buf[len - k - 1];
                buf[len - k - 1] = tmp;
            }
            img = Image.createImage(buf, 0, len);
            System.gc();
        } catch (Exception e) {
            // Any failure, including a missing resource or undecodable data, is reported here and
            // leaves img null.
            System.out.println("Image " + resourceName + " ist nicht verschlüsselt!");
        }
        return img;
    }

    /**
     * Does the same read and unswap as loadImage but returns the bytes undecoded, or null on
     * failure.
     */
    public static final byte[] loadBytes(String resourceName) {
        byte[] bs = null;
        try {
            InputStream is = (loaderClass == null ? loaderClass = classForName("java.lang.Class") : loaderClass).getResourceAsStream(resourceName);
            DataInputStream dis = new DataInputStream(is);
            int len = dis.available();
            bs = new byte[len];
            int chunk = len < 32000 ? len : 32000;
            int offset = 0;
            while (offset < len) {
                offset += dis.read(bs, offset, chunk);
                if (len - offset < chunk) chunk = len - offset;
            }
            dis.close();
            int swapCount;
            if (len < 100) {
                swapCount = 10 + len % 10;
            } else if (len < 200) {
                swapCount = 50 + len % 20;
            } else if (len < 300) {
                swapCount = 80 + len % 20;
            } else {
                swapCount = 100 + len % 50;
            }
            for (int k = 0; k < swapCount; k++) {
                byte tmp = bs[k];
                bs[k] = bs[len - k - 1];
                bs[len - k - 1] = tmp;
            }
        } catch (Exception e) {
            System.out.println("Image " + resourceName + " ist nicht verschlüsselt!");
        }
        return bs;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an Error that passes
     * through the Exception handlers of the load methods instead of being absorbed.
     */
    public static final Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
