/*
 * Keeps a song's data in public fields with setters and getters around them. Several accessor
 * names share one field. title and selected are inherited from ListItem and are set here through
 * setTitle and setSelected.
 */
package model;

import app.recycler.ListItem;

/**
 * The song item: a search result that is previewed and downloaded. Callers use several names for
 * one value; each pair below reads and writes the same field.
 */
public class SongInfo extends ListItem {

    public String id;
    public String artist;
    public String album;
    public String source;
    public String url;
    public String fileName;
    public String thumbnailUrl;
    public String referer;
    public String lyrics;
    public String description;
    public String license;
    /**
     * info has no setter here; getInfo returns whatever was assigned to the field, null by
     * default.
     */
    public String info;
    public String path;
    /**
     * size backs both size names: setSize(100) then setTotalLength(200) makes getSize and
     * getTotalLength both return 200.
     */
    public long size;
    /**
     * These flags are written through setters but have no getters in this class; they start false.
     */
    public boolean free;
    public boolean downloadable;
    public boolean online;
    public boolean playable;
    public boolean cached;
    public String channelId;
    public String channelName;
    /**
     * notificationId has no setter here and reads 0 until the field is assigned.
     */
    public int notificationId;

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * getName returns the inherited title, the value setTitle writes.
     */
    public String getName() {
        return title;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getArtist() {
        return artist;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }
    public void setAlbum(String album) {
        this.album = album;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }
    /**
     * Same field as getUrl, so setUrl changes what both return.
     */
    public String getStreamUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    // The file of a song: its link (file URL) or the id the node server resolves.
    public String getFileName() {
        return fileName;
    }
    /**
     * getSongId and getLink read fileName too, so setFileName and setFileUrl overwrite each other.
     */
    public String getSongId() {
        return fileName;
    }
    public String getLink() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFileUrl(String fileUrl) {
        this.fileName = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    /**
     * The cover URL is stored as thumbnailUrl and read back through getThumbnailUrl.
     */
    public void setCoverUrl(String coverUrl) {
        this.thumbnailUrl = coverUrl;
    }

    /**
     * referer has no setter in this class; getReferer and getPageUrl return the same field.
     */
    public String getReferer() {
        return referer;
    }
    public String getPageUrl() {
        return referer;
    }

    public void setLyric(String lyric) {
        this.lyrics = lyric;
    }
    /**
     * setLyric and setLyrics both write lyrics, so the later call wins.
     */
    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setLicense(String license) {
        this.license = license;
    }
    public String getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }
    /**
     * Same field as getPath, set by setPath.
     */
    public String getFilePath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }
    public long getTotalLength() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setTotalLength(long totalLength) {
        this.size = totalLength;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
    public void setOnline(boolean online) {
        this.online = online;
    }
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getChannelId() {
        return channelId;
    }
    public String getChannelName() {
        return channelName;
    }
    public int getNotificationId() {
        return notificationId;
    }
}
