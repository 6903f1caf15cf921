/*
 * Declares closeable random access to an asset's bytes: query or move the read position, get the
 * total length, and read single values or byte ranges.
 */
package com.velnenor.runtimeskinning;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random access to the bytes of an asset.
 */
interface AssetFile extends Closeable {

    long getPosition() throws IOException;

    long getLength() throws IOException;

    void seekPosition(long position) throws IOException;

    int readByte() throws IOException;

    int readShort() throws IOException;

    int readInt() throws IOException;

    void readFully(byte[] buffer, int offset, int len) throws IOException;
}
