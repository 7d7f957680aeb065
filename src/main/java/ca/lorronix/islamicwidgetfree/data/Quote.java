/*
 * Serializable value holding one saying with its source, book and bookmark value, so it can be
 * placed in an Intent or Bundle.
 */
package ca.lorronix.islamicwidgetfree.data;

import java.io.Serializable;

public class Quote implements Serializable {

	// This class is used to hold the entrys in the stored database

    private String book;
    private String source;
    private String saying;
    private int bookmark;

	public Quote(String saying, String source, String book, int bookmark)
	{
        this.book = book;
        this.saying = saying;
        this.source = source;
        this.bookmark = bookmark;
	}

	public String getBook() {
		return book;
	}

	public String getSaying() {
		return saying;
	}

	public String getSource() {
		return source;
	}

    public int getBookmark() {
        return bookmark;
    }

    /**
     * bookmark is the only field that can change after construction.
     */
    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
