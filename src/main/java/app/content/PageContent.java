/*
 * Abstract pairing of a page URL with the content stack manipulation that goes with it. Both
 * fields are final and set once in the constructor, and the getters return them unchanged.
 */
package app.content;

import app.url.KgoUrl;

import welbemex.kurogo.content.ContentStackManipulation;

import org.jetbrains.annotations.NotNull;

public abstract class PageContent {
	@NotNull public final KgoUrl page;
	@NotNull public final ContentStackManipulation content;

	public PageContent(KgoUrl page, ContentStackManipulation content) {
		this.page = page;
		this.content = content;
	}

	@NotNull public ContentStackManipulation getContent() {
		return this.content;
	}

	@NotNull public KgoUrl getPage() {
		 return this.page;
	}
}
