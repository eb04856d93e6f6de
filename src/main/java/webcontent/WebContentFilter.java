package webcontent;

import app.contentrequest.ContentRequestResult;

import welbemex.kurogo.content.WebContentRequest;

import org.jetbrains.annotations.NotNull;

/**
 * <!--
 *     Client-side filter for web content requests.
 * -->
 */
public interface WebContentFilter {

    /**
     * Handles the wrapped web content request and returns a wrapped result.
     */
    @NotNull
    public abstract ContentRequestResult filter(@NotNull WebContentRequest request);

    /**
     * <!--
     *     Returns whether this filter handles the given web content request.
     * -->
     */
    public abstract boolean accepts(@NotNull WebContentRequest request);

}
