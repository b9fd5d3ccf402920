/*
 * Plain holder for one contact: id, display name, image, the ringtone assigned to it (kept as a
 * uri, a path and a name) and the letter used to group it in a sorted list. It has only field
 * getters and setters plus a debug label, so nothing is checked or derived on set.
 */
package com.prisario.ringtonecutter.entity;

public class ContactEntity {

    private long id;
    private String name;
    /**
     * The ringtone uri, path and name are set separately. Changing one never updates the other
     * two, so callers keep them in step.
     */
    private String ringtoneUri;
    private String ringtonePath;
    private String ringtoneName;
    private String sortLetter;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Index letter of the name ("A".."Z", or "#" for names that start with no letter), which
     * NameComparator reads.
     */
    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    @Override
    public String toString() {
        // Appends fields in declaration order, with id as a number and null strings as the text
        // "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ContactEntity [id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(", ringtoneUri=");
        stringBuilder.append(this.ringtoneUri);
        stringBuilder.append(", ringtonePath=");
        stringBuilder.append(this.ringtonePath);
        stringBuilder.append(", ringtoneName=");
        stringBuilder.append(this.ringtoneName);
        stringBuilder.append(", image=");
        // Always prints "image=null" whatever the image field holds. sortLetter is not printed
        // at all.
        stringBuilder.append((Object) null);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
