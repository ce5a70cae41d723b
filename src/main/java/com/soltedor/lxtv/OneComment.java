package com.soltedor.lxtv;

/**
 * Plain holder of a comment text, an int image id and a left flag, all public and set by the
 * constructor.
 */
public class OneComment {
	public OneComment(boolean left, String comment, int imgid) {
		this.left = left;
		this.comment = comment;
		this.imgid = imgid;
	}
	
	public boolean left;
	public String comment;
	public int imgid;

}
