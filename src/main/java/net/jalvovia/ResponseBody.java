/*
 * Response body that returns the length, media type and source given to its constructor, with no
 * computation or reading of its own, and whose fields are all final.
 */
package net.jalvovia;

import gf.BufferSource;
import gf.BufferedSource;

import org.jetbrains.annotations.NotNull;

public final class ResponseBody extends ResponseBody2 {
    public final MediaType mediaType;

    public final long length;
    public final BufferedSource sourceBuffer;

    /**
     * The source is stored as given, so every source() call returns that same object.
     */
    public ResponseBody(final long length, final MediaType mediaType, final BufferSource source){
        this.mediaType = mediaType;
        this.length = length;
        this.sourceBuffer = source;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    public @NotNull BufferedSource source() {
        return this.sourceBuffer;
    }
}
