/*
 * Reads little-endian bytes, unsigned shorts and ints from a ByteBuffer at a movable position,
 * either from a read-only memory map of a file region or from a given buffer. Underflow and bad
 * positions surface as IOException, and close only closes the Closeable passed in.
 */
package com.velnenor.runtimeskinning;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * An AssetFile backed by a {@link ByteBuffer}.
 */
class ByteBufferAssetFile implements AssetFile {
    private final ByteBuffer mBuffer;
    private final Closeable mCloseable;

    ByteBufferAssetFile(RandomAccessFile file, long offset, long length) throws IOException {
        // The map starts at offset within the file, and the file itself is the Closeable, so close
        // releases it.
        this(file.getChannel().map(FileChannel.MapMode.READ_ONLY, offset, length), file);
    }

    ByteBufferAssetFile(ByteBuffer buffer, Closeable closeable) {
        // order returns this same buffer, so every later getShort and getInt decodes low byte
        // first.
        mBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
        mCloseable = closeable;
    }

    @Override
    public void close() throws IOException {
        mCloseable.close();
    }

    @Override
    public long getPosition() throws IOException {
        return mBuffer.position();
    }

    @Override
    public long getLength() throws IOException {
        return mBuffer.limit();
    }

    @Override
    public void seekPosition(long position) throws IOException {
        // Buffer positions are int, and the cast below would otherwise wrap.
        if (position > Integer.MAX_VALUE) {
            throw new IOException("Position too large");
        }

        try {
            ((Buffer) mBuffer).position((int) position);
        } catch (IllegalArgumentException e) {
            // A negative position or one past the limit lands here.
            throw new IOException(e);
        }
    }

    @Override
    public int readByte() throws IOException {
        byte val;

        try {
            val = mBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new IOException(e);
        }

        // The mask makes the byte unsigned: 0xF0 reads as -16 and returns 240.
        return val & 0xff;
    }

    @Override
    public int readShort() throws IOException {
        short val;

        try {
            val = mBuffer.getShort();
        } catch (BufferUnderflowException e) {
            throw new IOException(e);
        }

        // The same for two bytes: 0xFFFF reads as -1 and returns 65535.
        return val & 0xffff;
    }

    @Override
    public int readInt() throws IOException {
        try {
            return mBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void readFully(byte[] buffer, int offset, int len) throws IOException {
        try {
            // With fewer than len bytes remaining, nothing is copied and the position stays put.
            mBuffer.get(buffer, offset, len);
        } catch (BufferUnderflowException e) {
            throw new IOException(e);
        }
    }
}
