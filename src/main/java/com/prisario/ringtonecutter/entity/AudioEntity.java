/*
 * Holds one track's metadata (title, artist, album, path, size, duration, genre, date, thumbnail,
 * cover bytes) and its row flags. It can travel as a Parcel or through Java serialization. The
 * Parcel constructor and writeToParcel handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. The reset methods clear different subsets of the
 * row flags and put position back to -1.
 */
package com.prisario.ringtonecutter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One audio track together with its list state: the expanded, playing, picked and checked flags,
 * the task state, selection and list position.
 */
public class AudioEntity implements Parcelable, Serializable {

    /**
     * Android finds a Parcelable's creator through this public static CREATOR field.
     * AudioEntityCreator returns a new AudioEntity(parcel) for each read.
     */
    public static final Creator CREATOR = new AudioEntityCreator();
    private String album;
    private int isNotification;
    private byte[] coverImage;
    private long size;
    private String title;
    private int expanded;
    private long duration;
    private int taskState;
    private long dateModified;
    private int isRingtone;
    private String thumbnail;
    private int playing;
    private String genre;
    private int isMusic;
    private String path;
    private int checked;
    private int picked;
    private String artist;
    private int isAlarm;
    private int id;
    /**
     * Starts at -1, the value resetRowState and resetAll write back. It is parceled, so -1
     * survives a round trip.
     */
    private int position = -1;
    /**
     * Kept apart from the int flags: no reset method touches it, and it is parceled as a single
     * byte.
     */
    private boolean selected;

    public AudioEntity() {
    }

    /**
     * Reads must match writeToParcel field for field: id, title, artist, album, duration, path,
     * size, the four type flags, genre, date, thumbnail, cover, then the row flags and selected.
     * Adding or moving a field on one side only shifts every later read.
     */
    public AudioEntity(Parcel parcel) {
        this.id = parcel.readInt();
        this.title = parcel.readString();
        this.artist = parcel.readString();
        this.album = parcel.readString();
        this.duration = parcel.readLong();
        this.path = parcel.readString();
        this.size = parcel.readLong();
        this.isRingtone = parcel.readInt();
        this.isAlarm = parcel.readInt();
        this.isNotification = parcel.readInt();
        this.isMusic = parcel.readInt();
        this.genre = parcel.readString();
        this.dateModified = parcel.readLong();
        this.thumbnail = parcel.readString();
        // Pairs with writeByteArray, so a null cover is written as null and read back as null.
        this.coverImage = parcel.createByteArray();
        this.expanded = parcel.readInt();
        this.picked = parcel.readInt();
        this.position = parcel.readInt();
        this.playing = parcel.readInt();
        this.checked = parcel.readInt();
        this.taskState = parcel.readInt();
        // Only the byte 1 gives true, matching the 1 or 0 that writeToParcel writes.
        this.selected = parcel.readByte() == 1;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setExpanded(int expanded) {
        this.expanded = expanded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setPicked(int picked) {
        this.picked = picked;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getExpanded() {
        return this.expanded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getPicked() {
        return this.picked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIsMusic(int isMusic) {
        this.isMusic = isMusic;
    }

    public int getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsNotification(int isNotification) {
        this.isNotification = isNotification;
    }

    public int getIsAlarm() {
        return this.isAlarm;
    }

    public void setIsRingtone(int isRingtone) {
        this.isRingtone = isRingtone;
    }

    public int getIsMusic() {
        return this.isMusic;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public int getIsNotification() {
        return this.isNotification;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsRingtone() {
        return this.isRingtone;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getPath() {
        return this.path;
    }

    public int getPlaying() {
        return this.playing;
    }

    public int getPosition() {
        return this.position;
    }

    public int getChecked() {
        return this.checked;
    }

    public long getSize() {
        return this.size;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTaskState() {
        return this.taskState;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only id, title and path; the other fields never appear in the label.
        StringBuilder append = new StringBuilder().append("AudioEntity [id=")
            .append(this.id)
            .append(", title=")
            .append(this.title)
            .append(", ")
            .append("path=");
        return append.append(this.path).append("]").toString();
    }

    /**
     * Clears the expanded and playing flags, position and checked but keeps picked. resetAll also
     * clears picked.
     */
    public void resetRowState() {
        this.expanded = 0;
        this.position = -1;
        this.playing = 0;
        this.checked = 0;
    }

    /**
     * Leaves position, checked and picked untouched.
     */
    public void resetPlayback() {
        this.expanded = 0;
        this.playing = 0;
    }

    /**
     * Clears only checked; expanded, playing, position and picked keep their values.
     */
    public void resetChecked() {
        this.checked = 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.artist);
        parcel.writeString(this.album);
        parcel.writeLong(this.duration);
        parcel.writeString(this.path);
        parcel.writeLong(this.size);
        parcel.writeInt(this.isRingtone);
        parcel.writeInt(this.isAlarm);
        parcel.writeInt(this.isNotification);
        parcel.writeInt(this.isMusic);
        parcel.writeString(this.genre);
        parcel.writeLong(this.dateModified);
        parcel.writeString(this.thumbnail);
        parcel.writeByteArray(this.coverImage);
        parcel.writeInt(this.expanded);
        parcel.writeInt(this.picked);
        parcel.writeInt(this.position);
        parcel.writeInt(this.playing);
        parcel.writeInt(this.checked);
        parcel.writeInt(this.taskState);
        parcel.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Does what resetRowState does and also sets picked to 0. selected, taskState and all metadata
     * stay as they are.
     */
    public void resetAll() {
        this.expanded = 0;
        this.picked = 0;
        this.position = -1;
        this.playing = 0;
        this.checked = 0;
    }
}
