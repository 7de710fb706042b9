package com.welneria.framework.export;

import com.welneria.framework.DialogService;
import com.welneria.framework.gui.EmptyIcon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Writes the images of an HTML export next to the HTML file and refers to them. Images whose
 * source is absent are written as blank images of the size in their name.
 */
public class SizeFormatter {

    private SizeFormatter() {
    }

    /**
     * Copies an icon of the application's resources into the directory.
     */
    public static void copyIcon(String fileName, File dir) {
        String path = DialogService.getInstance().getResourcePath();
        // With an empty resource path the file name is looked up at the class path root. A
        // resource that is not found gives a null URL, and copy then writes a blank image.
        URL url = SizeFormatter.class.getClassLoader().getResource(path.length() > 0 ? path + "/" + fileName : fileName);
        copy(url, fileName, dir);
    }

    /**
     * Copies the image at the URL into the directory, under the last part of the URL.
     */
    public static void copyImage(String url, File dir) {
        URL source;
        try {
            // MalformedURLException is an IOException, so a malformed URL leaves source null and
            // copy writes a blank image.
            source = new URL(url);
        } catch (IOException e) {
            source = null;
        }
        copy(source, getFileName(url), dir);
    }

    public static boolean fileExists(String fileName, File dir) {
        return new File(dir, fileName).exists();
    }

    /**
     * Writes an img tag for an image in the export directory.
     */
    public static void writeImageTag(PrintWriter writer, String fileName, int width, int height, boolean noBorder,
                                     String align) {
        writer.print("<img src=\"" + fileName + "\" width=\"" + width + "\" height=\"" + height + "\"");
        if (noBorder) {
            writer.print(" border=\"0\"");
        }
        if (align != null) {
            writer.print(" align=\"" + align + "\"");
        }
        writer.print(">");
    }

    public static void saveImage(BufferedImage image, String fileName, File dir) {
        try {
            ImageIO.write(image, "png", new File(dir, fileName));
        } catch (IOException e) {
            // A failed write is printed and not rethrown, so callers do not learn of it.
            e.printStackTrace();
        }
    }

    /**
     * Writes the reference to an image copied with copyImage.
     */
    public static void writeUrl(PrintWriter writer, String url) {
        // Uses the same getFileName as copyImage, so the reference matches the file written.
        writer.print(getFileName(url));
    }

    private static String getFileName(String url) {
        // Everything after the last '/', e.g. "img/a.png" gives "a.png". A string without '/' is
        // returned whole.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static void copy(URL source, String fileName, File dir) {
        try {
            // A null source throws here. The catch below turns that into a blank image.
            InputStream in = source.openStream();
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // absent source (or no URL): a blank image of the size in the name
            EmptyIcon blank = EmptyIcon.forName(fileName);
            saveImage(new BufferedImage(blank.getIconWidth(), blank.getIconHeight(), BufferedImage.TYPE_INT_ARGB),
                    fileName, dir);
        }
    }
}
