/*
 * Keeps a "limit background" flag in a field and mirrors it to an XML status file, using the same
 * gs/p/att layout that AppGestureUtils writes. getLimitBgStats reloads the field from disk before
 * returning it, so a value written by another instance shows up on the next call. setLimitBgStats
 * compares the requested value with the current disk value and writes only when they differ. Each
 * file access holds a per-file lock around opening and closing the stream. Parse and I/O errors
 * are logged or ignored and never thrown, so a missing or corrupt file leaves the field at its
 * earlier value.
 */
package com.oppo.powermanager.util;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BackgroundPkgMgr {
    /**
     * Verbose logging switch; while false, missing-file and close failures produce no log output.
     */
    private boolean localLOGV = false ;
    private final static String BPM_INIT_PATH = "/system/bpm/bpm.xml";
    private final static String BPM_PATH = "/data/data_bpm/bpm.xml";
    private final static String BPM_STATUS_PATH = "/data/data_bpm/bpm_sts.xml";
    private final static String BPM_HIDE_PATH = "/data/data_bpm/pkg.xml";
    private final static String TAG = "BackgroundPkgMgr";
    /**
     * Cached flag, false until a load finds a p element with att="true".
     */
    private boolean mLimitBgStats = false;

    /**
     * These are instance locks, so they order callers that share one BackgroundPkgMgr object, not
     * separate instances touching the same files.
     */
    final ReentrantLock mStatusLock = new ReentrantLock();
    final ReentrantLock mBpmLock = new ReentrantLock();
    final ReentrantLock mPkgLock = new ReentrantLock();

    /**
     * If the status file is missing, this returns the last cached value (initially false) rather
     * than resetting it.
     */
    public boolean getLimitBgStats(){
        loadStatusLocked();
        if(localLOGV){
            Log.i(TAG, "getLimitBgStats mLimitBgStats: " +mLimitBgStats);
        }
        return mLimitBgStats;
    }

    /**
     * Example: the file says false and the caller passes true, so the reload yields false, the
     * values differ, the field becomes true and is saved. A second call with true reloads true and
     * writes nothing.
     */
    public void setLimitBgStats(boolean limitBgStats){
        if(localLOGV){
            Log.i(TAG, "setLimitBgStats limitBgStats: " +limitBgStats);
        }
        loadStateLocked();
        mLimitBgStats = getLimitBgStats();
        if(mLimitBgStats!=limitBgStats){
            mLimitBgStats = limitBgStats;
            saveStatusLocked();
        }
    }

    /**
     * The lock is taken before the stream is opened, so the unlock in finally stays balanced even
     * when opening throws FileNotFoundException.
     */
    private void loadStateLocked(){
        FileInputStream stream = null;
        File file = new File(BPM_PATH);
        mBpmLock.lock();
        try {
            stream = new FileInputStream(file);
            readStateFromFileLocked(stream);
        }catch (FileNotFoundException e) {
            if(localLOGV){
                Log.i(TAG, "Failed to read state: " +e);
            }
        }finally{
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    if(localLOGV){
                        Log.i(TAG, "Failed to close state FileInputStream "+e);
                    }
                }
            }
            mBpmLock.unlock();
        }
    }

    private void readStateFromFileLocked(FileInputStream stream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            while(true){
                int event = parser.next();
                if(event == XmlPullParser.START_TAG){
                    String tagName = parser.getName();
                    if("p".equals(tagName)){

                    }
                }
                // The loop ends only at END_DOCUMENT or when an exception from the parser jumps to
                // the catch blocks.
                if(event == XmlPullParser.END_DOCUMENT){
                    break;
                }
            }
        }catch (NullPointerException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (NumberFormatException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (XmlPullParserException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (IOException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "failed parsing ", e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Opens the status file under mStatusLock and parses it into mLimitBgStats; a missing file is
     * logged only in verbose mode and leaves the field untouched.
     */
    private void loadStatusLocked(){
        mStatusLock.lock();
        FileInputStream stream = null;
        File file = new File(BPM_STATUS_PATH);
        try {
            stream = new FileInputStream(file);
            readStatusFromFile(stream);
        }catch (FileNotFoundException e) {
            if(localLOGV){
                Log.i(TAG, "Failed to read state: " +e);
            }
        }finally{
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    if(localLOGV){
                        Log.i(TAG, "Failed to close state FileInputStream "+e);
                    }
                }
            }
            mStatusLock.unlock();
        }
    }

    /**
     * The directory and file are created before the lock is taken, and only the write itself runs
     * under mStatusLock. Opening the stream truncates the file, so if serialization then fails, a
     * later load may find an incomplete document, log a parse error and keep the cached value.
     */
    private void saveStatusLocked() {
        File file = new File(BPM_STATUS_PATH);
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
        mStatusLock.lock();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            writeStatusToFile(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally{
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mStatusLock.unlock();
        }
    }

    /**
     * Serializes mLimitBgStats as a gs root with one p element. It returns false on an IOException
     * and true otherwise.
     */
    private boolean writeStatusToFile(FileOutputStream stream){
        try{
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(stream, "utf-8");
            xml.startDocument(null ,Boolean.valueOf(true));
            xml.startTag(null, "gs");
            String status = mLimitBgStats ? "true":"false";
            xml.startTag(null, "p");
            xml.attribute(null,"att",status);
            xml.endTag(null, "p");
            xml.endTag(null,"gs");
            xml.endDocument();
        }catch (IOException e) {
            if(localLOGV){
                Log.i(TAG, "Failed to write status: " +e);
            }
            return false;
        }
        return true;
    }

    /**
     * Scans every event up to END_DOCUMENT; each p element with an att attribute overwrites the
     * field, so the last one wins, and any value other than exactly "true" sets false.
     */
    private void readStatusFromFile(FileInputStream stream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            while(true){
                int event = parser.next();
                if(event == XmlPullParser.START_TAG){
                    String tagName = parser.getName();
                    if("p".equals(tagName)){
                        String status = parser.getAttributeValue(null,"att");
                        if(status!=null){
                            if(status.equals("true")){
                                this.mLimitBgStats = true;
                            }else{
                                this.mLimitBgStats = false;
                            }
                        }
                    }
                }
                if(event == XmlPullParser.END_DOCUMENT){
                    break;
                }
            }
        }catch (NullPointerException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (NumberFormatException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (XmlPullParserException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (IOException e) {
            Log.i(TAG, "failed parsing ", e);
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "failed parsing ", e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {

            }
        }
    }

}
