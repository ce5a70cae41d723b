/*
 * Plain mutable bean with no checks: both fields are null until their setters run, and values are
 * kept exactly as given.
 */
package io.vov.vitamio.share;

/**
 * What the player shares: the text and the local path of the picture that goes with it.
 */
public class ShareInfoBean {
	private String content;
	private String image_path;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
}
