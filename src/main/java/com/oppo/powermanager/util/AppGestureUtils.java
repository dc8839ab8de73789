/*
 * Persists one boolean flag as a small XML document and reads it back. setStatus overwrites the
 * given file with a gs root holding one p element whose att attribute is "true" or "false", and
 * getStatus scans the same file for p elements to recover that value. The two methods share no
 * state and agree only on the tag and attribute names, so those names must change on both sides
 * together. Every I/O or parse failure is printed and swallowed rather than thrown.
 */
package com.oppo.powermanager.util;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class AppGestureUtils {

    /**
     * Same location as IAP_DIR followed by STATUS_PATH, so callers can use either the File or the
     * joined strings.
     */
    public static final File STATUSFILE = new File("/data/data_Intrated/intrated_sts.xml");
    public static final String IAP_DIR = "/data/data_Intrated/";
    public static final String STATUS_PATH = "intrated_sts.xml";

    /**
     * Creates missing parent directories and the file, then truncates and rewrites it; a failed
     * createNewFile is only printed, and opening the stream then makes its own attempt, whose
     * failure is also just printed.
     */
    public static void setStatus(boolean status, File file) {
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(fos, "utf-8");
            // A null encoding argument together with standalone true gives an XML declaration
            // marked standalone.
            xml.startDocument(null, Boolean.valueOf(true));
            xml.startTag(null, "gs");
            // For status true the output is a gs element wrapping a single p element with
            // att="true".
            String stat = status ? "true" : "false";
            xml.startTag(null, "p");
            xml.attribute(null, "att", stat);
            xml.endTag(null, "p");
            xml.endTag(null, "gs");
            xml.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when the file is absent or holds no p element with att; otherwise the value of
     * the last such element read. Only the exact string "true" counts as true, so "TRUE" gives
     * false.
     */
    public static boolean getStatus(File file) {
        boolean mStatus = false;
        if (!file.exists()) {
            return mStatus;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            XmlPullParser pullParser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            pullParser.setInput(fis, null);
            int event = pullParser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if ("p".equals(tagName)) {
                            String status = pullParser.getAttributeValue(null, "att");
                            // A p element without att leaves the value found so far unchanged.
                            if (status != null) {
                                if (status.equals("true")) {
                                    mStatus = true;
                                } else {
                                    mStatus = false;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mStatus;
    }
}
