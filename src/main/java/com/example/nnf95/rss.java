/*
 * Holds one note's fields as they are kept in the archive table and shown in rows. getOrderID
 * derives the number that notes are sorted by and that goes to the feed as l_id, taking it from
 * the digits that end the guid.
 */
package com.example.nnf95;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One note of a feed, as kept in the archive table.
 */
public class rss implements Serializable {
    private String title, desc, comment, link, pubDate, guid;
    private int id, isFav, isDeleted;
    /**
     * Matches the run of digits at the very end of the string, so "12-a" has no match and
     * "madani-12" gives "12".
     */
    private static final Pattern ORDER_ID = Pattern.compile("(\\d+)$");

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public void setLink(String link) { this.link = link; }
    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIsFav() { return isFav; }
    public void setIsFav(int isFav) { this.isFav = isFav; }
    public int getIsDeleted() { return isDeleted; }
    public void setIsDeleted(int isDeleted) { this.isDeleted = isDeleted; }

    /**
     * The number that ends the guid: "TEST-madani-12" gives 12, a guid without one gives 0.
     */
    public int getOrderID() {
        if (guid == null) return 0;
        // Trailing spaces are trimmed first, so "madani-3 " still gives 3.
        Matcher m = ORDER_ID.matcher(guid.trim());
        // A run of digits beyond the int range makes parseInt throw NumberFormatException.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
