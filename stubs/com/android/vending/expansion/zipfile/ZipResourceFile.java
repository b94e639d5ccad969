package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Play APK expansion zip library's ZipResourceFile, which no package registry
 * serves: the entries of a real zip file by path, with their uncompressed length and contents.
 */
public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final long mUncompressedLength;

        ZipEntryRO(ZipEntry entry) {
            mUncompressedLength = entry.getSize();
        }
    }

    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    /**
     * Returns null when the zip has no entry at that path.
     */
    public ZipEntryRO getEntryAt(String assetPath) {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : new ZipEntryRO(entry);
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
